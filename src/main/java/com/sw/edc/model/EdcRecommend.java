/*
 * Parses the "recommends" array of a JSON string into EdcRecommend items, each with text fields,
 * counters, optional viewpoints and an optional user. parseListWithFavorite runs the same per-item
 * reads and also asks a DbHelper whether the given user liked each item, storing the answer in
 * favorite. Both methods return an empty list for empty input or a missing array. A JSONException
 * ends the loop, and the items already added are kept.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;

public class EdcRecommend {

  public final static String edcIdKey = "edcId";
  public final static String userIdKey = "userId";
  public final static String userKey = "user";
  public final static String thumbnailKey = "thumbnail";
  public final static String introductionKey = "introduction";
  public final static String viewpointsKey = "viewpoints";
  public final static String recommendsKey = "recommends";
  public final static String hotKey = "hot";
  public final static String likeCountKey = "likeCount";
  public final static String viewpointCountKey = "viewpointCount";

  private final static String TAG = EdcRecommend.class.getSimpleName();

  public List<Viewpoint> viewpoints;

  public String edcId;

  public int userId;

  public String thumbnail;

  public String introduction;
  public User user;
  public int hot;

  public int likeCount;
  public int viewpointCount;

  public boolean favorite;

  private DbHelper favoriteStore;

  /**
   * Reads only the wire fields. favorite is left false here; use parseListWithFavorite when the
   * liked state is needed.
   */
  public static List<EdcRecommend> parseList(String data) {
    List<EdcRecommend> list = new ArrayList<EdcRecommend>();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        // A missing or null recommends key skips the loop, so the result is an empty list rather
        // than an error.
        if (!jsonObject.isNull(recommendsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(recommendsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            EdcRecommend edcRecommend = new EdcRecommend();
            // The opt reads never throw on a missing key: strings fall back to an empty string and
            // ints to 0. A numeric string such as "7" is coerced to 7.
            edcRecommend.edcId = itemJson.optString(edcIdKey);
            edcRecommend.userId = itemJson.optInt(userIdKey);
            edcRecommend.thumbnail = itemJson.optString(thumbnailKey);
            edcRecommend.introduction = itemJson.optString(introductionKey);
            edcRecommend.hot = itemJson.optInt(hotKey);
            edcRecommend.likeCount = itemJson.optInt(likeCountKey);
            edcRecommend.viewpointCount = itemJson.optInt(viewpointCountKey);
            // Logs one debug line per item.
            Logger.d(TAG, "vpCount =" + edcRecommend.viewpointCount
                + " introduct =" + edcRecommend.introduction);
            // viewpoints stays null, not an empty list, when the key is absent. getJSONArray
            // throws if the value is not an array, which ends the whole parse.
            if (!itemJson.isNull(viewpointsKey)) {
              edcRecommend.viewpoints = Viewpoint.parseViewpointArray(itemJson
                  .getJSONArray(viewpointsKey));
            }
            if (!itemJson.isNull(userKey)) {
              edcRecommend.user = User.fromJson(itemJson.getJSONObject(userKey));
            }
            list.add(edcRecommend);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * favoriteStore and userId are both optional. If either one is null or empty, every item keeps
   * favorite false and no store lookup happens.
   */
  public static List<EdcRecommend> parseListWithFavorite(String data,
      DbHelper favoriteStore, String userId) {
    List<EdcRecommend> list = new ArrayList<EdcRecommend>();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        if (!jsonObject.isNull(recommendsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(recommendsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            EdcRecommend edcRecommend = new EdcRecommend();
            edcRecommend.edcId = itemJson.optString(edcIdKey);
            edcRecommend.userId = itemJson.optInt(userIdKey);
            edcRecommend.thumbnail = itemJson.optString(thumbnailKey);
            edcRecommend.introduction = itemJson.optString(introductionKey);
            edcRecommend.hot = itemJson.optInt(hotKey);
            edcRecommend.likeCount = itemJson.optInt(likeCountKey);
            edcRecommend.viewpointCount = itemJson.optInt(viewpointCountKey);
            Logger.d(TAG, "vpCount =" + edcRecommend.viewpointCount
                + " introduct =" + edcRecommend.introduction);
            // This must stay in step with the identical block in parseList, because the two
            // methods share no helper.
            if (!itemJson.isNull(viewpointsKey)) {
              edcRecommend.viewpoints = Viewpoint.parseViewpointArray(itemJson
                  .getJSONArray(viewpointsKey));
            }
            if (!itemJson.isNull(userKey)) {
              edcRecommend.user = User.fromJson(itemJson.getJSONObject(userKey));
            }
            // The store is queried once per item, so n recommends mean n isLiked calls. userId
            // must be decimal text, because Long.valueOf throws NumberFormatException, which this
            // catch does not handle, so it reaches the caller.
            if(!TextUtils.isEmpty(userId)&&favoriteStore!=null){
              
              // The lookup key is the item's edcId together with the numeric user id.
              edcRecommend.favorite= favoriteStore.isLiked(
                  edcRecommend.edcId, Long.valueOf(userId));
            }
            list.add(edcRecommend);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

}
