/*
 * Parses the "rankings" array of a JSON string into flat Ranking rows, one per element, copying
 * identity, job, seniority, introduction and like count. Missing keys take the opt defaults: an
 * empty string for text and 0 for ints. A missing array gives an empty list, and a JSONException
 * returns the rows read before it.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranking {

	public final static String rankingsKey = "rankings";
	public final static String idKey = "id";
	public final static String accountKey = "account";
	public final static String nicknameKey = "nickname";
	public final static String avatorKey = "avator";
	public final static String jobIdKey = "jobId";
	public final static String jobNameKey = "jobName";
	public final static String seniorityKey = "seniority";
	public final static String introductionKey = "introduction";
	public final static String likeCountKey = "likeCount";

	private final static String TAG = Ranking.class.getSimpleName();

	public int id;

	public String account;

	public String nickname;

	public String avator;

	public int jobId;

	public String jobName;

	/**
	 * Kept as text, copied as sent, with no numeric conversion.
	 */
	public String seniority;

	public String introduction;

	public int likeCount;

	public static List<Ranking> parseList(String data) {
		List<Ranking> list = new ArrayList<Ranking>();

		// Empty or null input skips parsing entirely and yields an empty list.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// A missing or null rankings key is treated as no rows, not as an error.
				if (!jsonObject.isNull(rankingsKey)) {
					JSONArray jsonArray = jsonObject.getJSONArray(rankingsKey);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJson = jsonArray.optJSONObject(i);
						Ranking rank = new Ranking();
						// The int fields use optInt, so numeric strings such as "3" are coerced
						// and non-numeric values become 0.
						rank.id = itemJson.optInt(idKey);
						rank.account = itemJson.optString(accountKey);
						rank.nickname = itemJson.optString(nicknameKey);
						rank.avator = itemJson.optString(avatorKey);
						rank.jobId = itemJson.optInt(jobIdKey);
						rank.jobName = itemJson.optString(jobNameKey);
						rank.seniority = itemJson.optString(seniorityKey);
						rank.introduction = itemJson
								.optString(introductionKey);
						// likeCount is copied as sent; the rows keep the array order and are not
						// sorted here.
						rank.likeCount = itemJson.optInt(likeCountKey);
						list.add(rank);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
