/*
 * Parses the "recommends" array of a JSON string into RecommendUser rows holding the user id,
 * nickname, avator, job, seniority and content text. Each field is read with an opt call, so
 * missing keys give an empty string or 0 instead of failing. Empty input or a missing array gives
 * an empty list. A JSONException stops the loop and keeps the rows added so far.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.utils.Logger;

public class RecommendUser {

  public final static String userIdKey = "userId";
  public final static String avatorKey = "avator";
  public final static String nicknameKey = "nickname";
  public final static String jobIdKey = "jobId";
  public final static String jobNameKey = "jobName";
  public final static String contentKey = "content";
  public final static String seniorityKey = "seniority";
  public final static String recommendsKey = "recommends";

  private final static String TAG = RecommendUser.class.getSimpleName();

  public int userId;

  public String avator;

  public String nickname;

  public int jobId;

  public String jobName;

  public String content;

  public String seniority;

  /**
   * The recommends key here shares its name with the one EdcRecommend parses, but this method maps
   * each element to user fields instead.
   */
  public static List<RecommendUser> parseList(String data) {
    List<RecommendUser> list = new ArrayList<RecommendUser>();

    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        // A missing or null recommends key leaves the list empty without error.
        if (!jsonObject.isNull(recommendsKey)) {
          JSONArray jsonArray = jsonObject.getJSONArray(recommendsKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            RecommendUser recommendUser = new RecommendUser();
            // optInt turns a numeric-string userId such as "15" into 15 and anything non-numeric
            // into 0.
            recommendUser.userId = itemJson.optInt(userIdKey);
            recommendUser.nickname = itemJson.optString(nicknameKey);
            recommendUser.avator = itemJson.optString(avatorKey);
            // Logs the avator value of every element at debug level.
            Logger.d(TAG, "model data.avatar = " + recommendUser.avator);
            recommendUser.jobId = itemJson.optInt(jobIdKey);
            recommendUser.jobName = itemJson.optString(jobNameKey);
            recommendUser.seniority = itemJson.optString(seniorityKey);
            // content is copied as plain text, with no nested parsing.
            recommendUser.content = itemJson.optString(contentKey);
            list.add(recommendUser);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
