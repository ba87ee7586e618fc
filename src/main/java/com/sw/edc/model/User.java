package com.sw.edc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/**
	 * 用户列表
	 */
	public static final String USERS = "users";
	/**
	 * 结果列表
 	 */
	public static final String RESULTS = "results";
	/**
	 * 用户
	 */
	public static final String USER = "user";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "userId";
	/**
	 * 昵称
	 */
	public static final String NICKNAME = "nickname";
	/**
	 * 头像地址
	 */
	public static final String AVATOR = "avator";
	/**
	 * 职业ID
	 */
	public static final String JOB_ID = "jobId";
	/**
	 * 职业名称
	 */
	public static final String JOB_NAME = "jobName";
	/**
	 * 资历
	 */
	public static final String SENIORITY = "seniority";
	
	private static final String TAG = User.class.getSimpleName();
	/**
	 * 用户ID
	 */
	public int userId;
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 头像
	 */
	public String avatar;
	/**
	 * 职业ID
	 */
	public int jobId;
	/**
	 * 职业名称
	 */
	public String jobName;
	/**
	 * 资历
	 */
	public int seniority;
	
	/**
	 * Parses one user from raw JSON text. A null or empty string, or text that is not a JSON
	 * object, gives a User with default field values rather than null, so callers need no null
	 * check.
	 */
	public static User fromJson(String json) {
		User user = new User();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				user.userId = obj.optInt(USER_ID);
				user.nickname = obj.optString(NICKNAME);
				user.avatar = obj.optString(AVATOR);
				user.jobId = obj.optInt(JOB_ID);
				user.jobName = obj.optString(JOB_NAME);
				user.seniority = obj.optInt(SENIORITY);
			} catch (JSONException e) {
				// A parse failure can only come from the JSONObject constructor, before any field
				// is set, so the default User is returned.
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * 从JSON对象中解析用户信息
	 */
	public static User fromJson(JSONObject obj) {
		// There is no emptiness guard here, so obj must be non-null. Edc, Favorite, Like, Post,
		// UserHome and Viewpoint each check isNull before calling getJSONObject and passing the
		// result in.
		User user = new User();
		user.userId = obj.optInt(USER_ID);
		user.nickname = obj.optString(NICKNAME);
		user.avatar = obj.optString(AVATOR);
		user.jobId = obj.optInt(JOB_ID);
		user.jobName = obj.optString(JOB_NAME);
		user.seniority = obj.optInt(SENIORITY);
		return user;
	}
	
	/**
	 * 解析用户列表
	 */
	public static List<User> parseUsers(String json) {
		List<User> users = new ArrayList<User>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case returns an empty list. A value that is present but not an array makes
				// getJSONArray throw.
				if (!resultObj.isNull(USERS)) {
					JSONArray jsonArray = resultObj.getJSONArray(USERS);
					// A non-object element makes getJSONObject throw, which ends the loop; users
					// added before it stay in the returned list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						User user = new User();
						user.userId = obj.optInt(USER_ID);
						user.nickname = obj.optString(NICKNAME);
						String avator = obj.optString(AVATOR);
						if (!TextUtils.isEmpty(avator) && !avator.startsWith("http")) {
							avator = "http://" + avator;
						}
						user.avatar = avator;
						user.jobId = obj.optInt(JOB_ID);
						user.jobName = obj.optString(JOB_NAME);
						user.seniority = obj.optInt(SENIORITY);
						users.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return users;
	}
	
	/**
	 * 解析用户列表
	 */
	public static List<User> parseResults(String json) {
		// Uses the same per-item parsing and avatar prefixing as parseUsers but reads the array
		// under "results". The loop body is duplicated, so a change to one needs the same change
		// in the other.
		List<User> users = new ArrayList<User>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				if (!resultObj.isNull(RESULTS)) {
					JSONArray jsonArray = resultObj.getJSONArray(RESULTS);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						User user = new User();
						user.userId = obj.optInt(USER_ID);
						user.nickname = obj.optString(NICKNAME);
						String avator = obj.optString(AVATOR);
						if (!TextUtils.isEmpty(avator) && !avator.startsWith("http")) {
							avator = "http://" + avator;
						}
						user.avatar = avator;
						user.jobId = obj.optInt(JOB_ID);
						user.jobName = obj.optString(JOB_NAME);
						user.seniority = obj.optInt(SENIORITY);
						users.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return users;
	}
}
