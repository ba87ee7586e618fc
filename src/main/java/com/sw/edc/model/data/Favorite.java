/*
 * Parses a list of favorited items from a JSON string whose array sits under "favorites". Each
 * entry carries ids plus optional nested User and Edc objects, which are handed to User.fromJson
 * and Edc.fromJson when present. The fields action, cancelled and checked are never set by the
 * parser and keep their defaults of 0 and false until other code assigns them.
 */
package com.sw.edc.model.data;

import android.text.TextUtils;

import com.sw.edc.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {
	/**
	 * 收藏
	 */
	public static final String FAVORITES = "favorites";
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
	
	public static final String TAG = Favorite.class.getSimpleName();
	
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
	
	public boolean cancelled;
	
	/**
	 * Not read from JSON; set from the local like table.
	 */
	public boolean checked;
	
	/**
	 * 解析应谈,Favorite列表
	 */
	public static List<Favorite> parseFavorites(String json) {
		// Gives an empty, non-null list for a null or empty string, invalid JSON, or a missing or
		// null "favorites" key.
		List<Favorite> favorites = new ArrayList<Favorite>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				if (!resultObj.isNull(FAVORITES)) {
					JSONArray jsonArray = resultObj.getJSONArray(FAVORITES);
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not an object throws here and ends the loop, as does
						// a "user" or "content" value that is not an object. Favorites already
						// added are kept.
						JSONObject obj = jsonArray.getJSONObject(i);
						Favorite favorite = new Favorite();
						favorite.id = obj.optString(ID);
						favorite.userId = obj.optInt(USER_ID);
						if (!obj.isNull(USER)) {
							favorite.user = User.fromJson(obj.getJSONObject(USER));
						}
						favorite.contentId = obj.optString(CONTENT_ID);
						if (!obj.isNull(CONTENT)) {
							// Edc.fromJson catches its own JSON errors, so a bad user nested
							// inside content leaves that Edc partly filled instead of stopping
							// this loop.
							favorite.content = Edc.fromJson(obj.getJSONObject(CONTENT));
						}
						favorite.time = obj.optLong(TIME);
						favorites.add(favorite);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return favorites;
	}
}
