/*
 * Wraps one detail reply. parse delegates the nested edc object to Edc.parse, takes hideLabel from
 * that same sub-object, and reads the top-level viewpoints array and isFavorite flag. fromDb
 * builds the same shape from SecTopic rows, with only edc.content set.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.db.SecTopic;

public class EdcResponse {

  public static final String edcKey = "edc";
  public static final String viewpointsKey = "viewpoints";
  private static final String isFavoriteKey="isFavorite";

  private final String TAG = EdcResponse.class.getSimpleName();

  public boolean favorite;

  public Edc edc;

  public List<Viewpoint> viewpoints;

  public String hideLabel;

  public static EdcResponse parse(String data) {
    EdcResponse response = new EdcResponse();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        if(!jsonObject.isNull(edcKey)){
          JSONObject subJsonObject=jsonObject.getJSONObject(edcKey);
          response.edc = Edc.parse(subJsonObject);
          // hideLabel is read from inside the edc object, not from the top level, and becomes an
          // empty string when absent.
          response.hideLabel=subJsonObject.optString("hideLabel");
        }
        if (!jsonObject.isNull(viewpointsKey)) {
          response.viewpoints = Viewpoint.parseViewpointArray(jsonObject
              .getJSONArray(viewpointsKey));
        }
        // This is read last, so a JSONException from the edc or viewpoints reads leaves favorite
        // false even when isFavorite is true.
        response.favorite=jsonObject.optBoolean(isFavoriteKey);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return response;
  }
  public static EdcResponse fromDb(List<SecTopic> topics){
    EdcResponse response=new EdcResponse();
    // A null or empty list leaves edc null, so callers must check edc before they dereference it.
    if(topics!=null&&topics.size()!=0){
      response.edc=Edc.fromDb(topics);
    }
    return response;
  }
}
