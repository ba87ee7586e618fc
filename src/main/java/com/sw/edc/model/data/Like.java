/*
 * Parses the like records found under the "likes" array of a JSON string into Like objects with an
 * optional nested User and Edc. Parsing mirrors Favorite.parseFavorites field for field, so a
 * change to the shared entry format needs making in both classes. action is not read from JSON and
 * stays 0 unless other code sets it.
 */
package com.sw.edc.model.data;

import android.text.TextUtils;

import com.sw.edc.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 *
 */
public class Like {
	/**
	 * 点赞
	 */
	public static final String LIKES = "likes";
	/**
	 * ID
	 */
	public static final String ID = "id";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "userId";
	/**
	 * 用户
	 */
	public static final String USER = "user";
	/**
	 * 应谈ID
	 */
	public static final String CONTENT_ID = "contentId";
	/**
	 * 应谈
	 */
	public static final String CONTENT = "content";
	/**
	 * 时间
	 */
	public static final String TIME = "time";
	
	public static final String TAG = Like.class.getSimpleName();
	
	/**
	 * ID
	 */
	public String id;
	/**
	 * 用户ID
	 */
	public int userId;
	/**
	 * 用户
	 */
	public User user;
	/**
	 * 应谈ID
	 */
	public String contentId;
	/**
	 * 应谈
	 */
	public Edc content;
	/**
	 * 时间
	 */
	public long time;
	
	public int action;
	
	/**
	 * 解析点赞列表
	 */
	public static List<Like> parseLikes(String json) {
		// A null or empty string, invalid JSON, or a missing or null "likes" key all give an
		// empty, non-null list.
		List<Like> likes = new ArrayList<Like>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				if (!resultObj.isNull(LIKES)) {
					JSONArray jsonArray = resultObj.getJSONArray(LIKES);
					for (int i = 0; i < jsonArray.length(); i++) {
						// If an element, or its nested "user" or "content" value, is not an
						// object, the exception ends the loop. Only the likes parsed before it are
						// returned.
						JSONObject obj = jsonArray.getJSONObject(i);
						Like like = new Like();
						like.id = obj.optString(ID);
						like.userId = obj.optInt(USER_ID);
						if (!obj.isNull(USER)) {
							like.user = User.fromJson(obj.getJSONObject(USER));
						}
						like.contentId = obj.optString(CONTENT_ID);
						if (!obj.isNull(CONTENT)) {
							// Errors inside the nested Edc are caught by Edc.fromJson, so they
							// leave that content partly filled rather than ending this loop.
							like.content = Edc.fromJson(obj.getJSONObject(CONTENT));
						}
						like.time = obj.optLong(TIME);
						likes.add(like);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return likes;
	}
}
