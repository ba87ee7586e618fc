/*
 * Parses lists of EdcSummary items from JSON strings. parseEdcs reads the "edcs" array and
 * parseResults reads the "results" array; apart from that their per-item reads are the same, so a
 * field change must be made in both. Empty input or a missing array gives an empty list. A
 * JSONException stops parsing and keeps the items gathered so far.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdcSummary {

  public final static String idKey = "id";
  public final static String userIdKey = "userId";
  public final static String userKey = "user";
  public final static String thumbnailKey = "thumbnail";
  public final static String introductionKey = "introduction";
  public final static String edcsKey = "edcs";
  public final static String resultsKey = "results";
  public final static String hotKey = "hot";
  public final static String likeCountKey = "likeCount";
  public final static String createTimeKey = "createTime";

  private final static String TAG = EdcSummary.class.getSimpleName();

  public String id;

  public int userId;

  public String thumbnail;

  public String introduction;
  /**
   * Neither parser sets favorite, so it stays false unless a caller assigns it.
   */
  public boolean favorite;
  public User user;
  public int hot;

  public int likeCount;
  /**
   * Read with optLong, so a missing createTime is 0.
   */
  public long createTime;

  /**
   * Use this for replies that carry their items under "edcs".
   */
  public static List<EdcSummary> parseEdcs(String data) {
    List<EdcSummary> list = new ArrayList<EdcSummary>();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        if (!jsonObject.isNull(edcsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(edcsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            EdcSummary summary = new EdcSummary();
            summary.id = itemJson.optString(idKey);
            // optInt coerces a numeric string such as "42" to 42 and gives 0 for missing or
            // non-numeric values.
            summary.userId = itemJson.optInt(userIdKey);
            summary.thumbnail = itemJson.optString(thumbnailKey);
            summary.introduction = itemJson.optString(introductionKey);
            summary.likeCount = itemJson.optInt(likeCountKey);
            summary.hot = itemJson.optInt(hotKey);
            summary.createTime = itemJson.optLong(createTimeKey);
            // user is set only when the key is present and not null. A non-object value makes
            // getJSONObject throw, which ends the whole list.
            if (!itemJson.isNull(userKey)) {
              summary.user = User.fromJson(itemJson.getJSONObject(userKey));
            }

            list.add(summary);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Same per-item mapping as parseEdcs, but for replies that carry their items under "results".
   */
  public static List<EdcSummary> parseResults(String data) {
    List<EdcSummary> list = new ArrayList<EdcSummary>();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        // A missing or null results key gives an empty list without error.
        if (!jsonObject.isNull(resultsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(resultsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            EdcSummary summary = new EdcSummary();

            summary.id = itemJson.optString(idKey);
            summary.userId = itemJson.optInt(userIdKey);
            summary.thumbnail = itemJson.optString(thumbnailKey);
            summary.introduction = itemJson.optString(introductionKey);
            summary.likeCount = itemJson.optInt(likeCountKey);
            summary.hot = itemJson.optInt(hotKey);
            summary.createTime = itemJson.optLong(createTimeKey);
            if (!itemJson.isNull(userKey)) {
              summary.user = User.fromJson(itemJson.getJSONObject(userKey));
            }
            list.add(summary);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
