/*
 * Builds Viewpoint objects from JSON, each with an id, content text, author, an optional atUser
 * and the edc item it belongs to. parseViewpointArray takes an array already pulled out of a
 * reply. parseViewpoints takes the reply text and reads its viewpoints array. Both fill the same
 * fields, parsing nested objects with EdcItem.parseEdcItem and User.fromJson. Both wrap the whole
 * loop in one try, so the first JSONException ends parsing and returns the viewpoints added before
 * it.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viewpoint {

    private static final String TAG          = Viewpoint.class.getSimpleName();

    public static final String  KEY_VIEWPOINTS = "viewpoints";
    
    public static final String KEY_ID         = "id";
    public static final String KEY_EDC_ID      = "edcId";
    public static final String KEY_EDC         = "edc";
    public static final String KEY_USER_ID     = "userId";
    public static final String KEY_USER        = "user";
    public static final String KEY_CONTENT     = "content";
    public static final String KEY_AT_UID      = "atUid";
    public static final String KEY_AT_USER     = "atUser";
    public static final String KEY_CREATE_TIME = "createTime";

    /**
     * Kept as a string; a numeric id in the JSON comes back as its text through optString.
     */
    public String        id;
    public String        edcId;
    public EdcItem edc;
    public int           userId;
    public User          user;
    public String        content;
    /**
     * 0 when the element has no atUid.
     */
    public int           atUid;
    public User          atUser;
    public long          createTime;

    public static List<Viewpoint> parseViewpointArray(JSONArray jviewpoints) {
        List<Viewpoint> viewpoints = new ArrayList<Viewpoint>();
        try {
            int i = 0;
            for (; i < jviewpoints.length(); i++) {
                // getJSONObject throws for an element that is not an object. That ends the loop
                // through the catch below.
                JSONObject jviewpoint = jviewpoints.getJSONObject(i);
                Viewpoint viewpoint = new Viewpoint();
                viewpoint.id = jviewpoint.optString(KEY_ID);
                viewpoint.edcId = jviewpoint.optString(KEY_EDC_ID);
                // edc, user and atUser are parsed only when present and not JSON null, and stay
                // null otherwise.
                if (!jviewpoint.isNull(KEY_EDC)) {
                    viewpoint.edc = EdcItem.parseEdcItem(jviewpoint.getJSONObject(KEY_EDC));
                }
                viewpoint.userId = jviewpoint.optInt(KEY_USER_ID);
                if (!jviewpoint.isNull(KEY_USER)) {
                    viewpoint.user = User.fromJson(jviewpoint.getJSONObject(KEY_USER));
                }
                viewpoint.content = jviewpoint.optString(KEY_CONTENT);
                viewpoint.atUid = jviewpoint.optInt(KEY_AT_UID);
                if (!jviewpoint.isNull(KEY_AT_USER)) {
                    viewpoint.atUser = User.fromJson(jviewpoint.getJSONObject(KEY_AT_USER));
                }
                viewpoint.createTime = jviewpoint.optLong(KEY_CREATE_TIME);
                viewpoints.add(viewpoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewpoints;
    }
    
    
    public static List<Viewpoint> parseViewpoints(String response) {
        List<Viewpoint>viewpoints = new ArrayList<Viewpoint>();
        // Null or empty text, and a reply with no viewpoints entry, give an empty list.
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject root = new JSONObject(response);
                if(!root.isNull(KEY_VIEWPOINTS)) {
                    JSONArray jpoints = root.getJSONArray(KEY_VIEWPOINTS);
                    int size = jpoints.length();
                    for(int i = 0; i < size; i ++) {
                        JSONObject jpoint = jpoints.getJSONObject(i);
                        Viewpoint viewpoint = new Viewpoint();
                        viewpoint.id = jpoint.optString(KEY_ID);
                        viewpoint.edcId = jpoint.optString(KEY_EDC_ID);
                        if (!jpoint.isNull(KEY_EDC)) {
                            viewpoint.edc = EdcItem.parseEdcItem(jpoint.getJSONObject(KEY_EDC));
                        }
                        viewpoint.userId = jpoint.optInt(KEY_USER_ID);
                        if (!jpoint.isNull(KEY_USER)) {
                            viewpoint.user = User.fromJson(jpoint.getJSONObject(KEY_USER));
                        }
                        viewpoint.content = jpoint.optString(KEY_CONTENT);
                        viewpoint.atUid = jpoint.optInt(KEY_AT_UID);
                        if (!jpoint.isNull(KEY_AT_USER)) {
                            viewpoint.atUser = User.fromJson(jpoint.getJSONObject(KEY_AT_USER));
                        }
                        // Unlike the opt reads, getLong throws when createTime is absent or not
                        // numeric. The catch then stops the loop and keeps the viewpoints already
                        // added.
                        viewpoint.createTime = jpoint.getLong(KEY_CREATE_TIME);
                        viewpoints.add(viewpoint);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return viewpoints;
    }
}
