/*
 * Parses a reply that holds an optional user, a likes array read through Like.parseList under
 * Like.likesKey, an isModify flag and a serverTime number. Empty input returns a response with
 * every field at its default.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeResponse {

  public final static String userKey = "user";

  public final static String isModifyKey = "isModify";

  public final static String serverTimeKey = "serverTime";

  private final static String TAG = LikeResponse.class.getSimpleName();

  public User user;

  public long serverTime;

  public boolean modify;

  /**
   * Stays null, not empty, when the likes key is missing or null.
   */
  public List<Like> likes;

  public static LikeResponse parse(String data) {
    LikeResponse response = new LikeResponse();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        if (!jsonObject.isNull(userKey)) {
          response.user = User.fromJson(jsonObject.getJSONObject(userKey));
        }

        // A malformed like element throws out of Like.parseList and is caught below. Because
        // modify and serverTime are read afterwards, they then stay false and 0.
        if (!jsonObject.isNull(Like.likesKey)) {
          response.likes = Like.parseList(jsonObject.getJSONArray(Like.likesKey));
        }
        response.modify = jsonObject.optBoolean(isModifyKey);
        response.serverTime = jsonObject.optLong(serverTimeKey);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return response;
  }


}
