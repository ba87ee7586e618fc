/*
 * Parses one edc JSON object into an EdcItem with public fields, converting a nested user object
 * through User.fromJson.
 */
package com.sw.edc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EdcItem {
    private static final String TAG = EdcItem.class.getSimpleName();

    public static final String  KEY_EDC          = "edc";
    public static final String  KEY_USER_ID      = "userId";
    public static final String  KEY_USER         = "user";
    public static final String  KEY_INTRODUCTION = "introduction";
    public static final String  KEY_THUMBNAIL    = "thumbnail";
    public static final String  KEY_CREATE_TIME  = "createTime";

    public int                  userId;
    public User                 user;
    public String               thumbnail;
    public String               introduction;
    public long                 createTime;

    public static EdcItem parseEdcItem(JSONObject jedc) {
        EdcItem data = new EdcItem();
        try {
            // The opt reads never throw: a missing userId or createTime becomes 0, and missing
            // text becomes an empty string.
            data.userId = jedc.optInt(KEY_USER_ID);
            data.thumbnail = jedc.optString(KEY_THUMBNAIL);
            data.introduction = jedc.optString(KEY_INTRODUCTION);
            data.createTime = jedc.optLong(KEY_CREATE_TIME);
            if (!jedc.isNull(KEY_USER)) {
                // getJSONObject throws when user holds something other than an object. The catch
                // then returns the item with the fields already read and user left null.
                JSONObject jUser = jedc.getJSONObject(KEY_USER);
                data.user = User.fromJson(jUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
