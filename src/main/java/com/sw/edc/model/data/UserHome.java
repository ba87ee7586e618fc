/*
 * Builds a user's home page data from one JSON string: the user, a post summary and a favorites
 * summary. Each part is parsed only when its key is present and not null. The three parts are read
 * in order inside one try, so a part that is not an object throws and leaves the later parts null.
 */
package com.sw.edc.model.data;

import android.text.TextUtils;

import com.sw.edc.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页
 *
 */
public class UserHome {
	/**
	 * 用户
	 */
	public static final String USER = "user";
	/**
	 * 发布
	 */
	public static final String POSTS = "posts";
	/**
	 * 应谈列表
	 */
	public static final String EDCS = "edcs";
	/**
	 * 收藏
	 */
	public static final String FAVORITES = "favorites";
	
	/**
	 * 用户
	 */
	public User user;
	/**
	 * 发布
	 */
	public PostSummary posts;
	/**
	 * 收藏
	 */
	public FavoriteSummary favorites;
	
	private final String tag = UserHome.class.getSimpleName();
	
	public static UserHome fromJson(String json) {
		// A null, empty or invalid string yields a UserHome whose three fields are all null; the
		// method itself never returns null.
		UserHome home = new UserHome();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				// 用户信息
				if (!resultObj.isNull(USER)) {
					home.user = User.fromJson(resultObj.getJSONObject(USER));
				}
				// 发布
				if (!resultObj.isNull(POSTS)) {
					// PostSummary and FavoriteSummary catch their own errors, so a missing "count"
					// inside either one does not stop the parts after it.
					home.posts = PostSummary.fromJson(resultObj.getJSONObject(POSTS));
				}
				// 收藏
				if (!resultObj.isNull(FAVORITES)) {
					home.favorites = FavoriteSummary.fromJson(resultObj.getJSONObject(FAVORITES));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return home;
	}
}
