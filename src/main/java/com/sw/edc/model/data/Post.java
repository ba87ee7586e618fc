package com.sw.edc.model.data;

import android.text.TextUtils;

import com.sw.edc.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post {
	/**
	 * 发布列表
	 */
	public static final String POSTS = "posts";
	/**
	 * ID
	 */
	public static final String ID = "id";
	/**
	 * 用户
	 */
	public static final String USER = "user";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "userId";
	/**
	 * 缩略图
	 */
	public static final String THUMBNAIL = "thumbnail";
	/**
	 * 简介
	 */
	public static final String INTRODUCTION = "introduction";
	/**
	 * 点赞数
	 */
	public static final String LIKE_COUNT = "likeCount";
	/**
	 * 是否通过
	 */
	public static final String IS_PASS = "isPass";
	/**
	 * 发布时间
	 */
	public static final String CREATE_TIME = "createTime";
	
	private static final String TAG = Post.class.getSimpleName();
	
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
	 * 缩略图
	 */
	public String thumbnail;
	/**
	 * 简介
	 */
	public String introduction;
	/**
	 * 点赞数
	 */
	public int likeCount;
	/**
	 * 是否通过
	 */
	public boolean isPass;
	/**
	 * 发布时间
	 */
	public long createTime;
	
	public boolean checked;
	
	/**
	 * 解析发布列表
	 */
	public static List<Post> parsePosts(String json) {
		// Returns an empty, non-null list for null or empty input, invalid JSON, or a missing or
		// null "posts" key.
		List<Post> list = new ArrayList<Post>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				if (!resultObj.isNull(POSTS)) {
					JSONArray jsonArray = resultObj.getJSONArray(POSTS);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject postObj = jsonArray.optJSONObject(i);
						Post post = new Post();
						post.id = postObj.optString(ID);
						post.userId = postObj.optInt(USER_ID);
						// A "user" value that is present but not an object throws here and ends
						// the loop; posts already added are kept.
						if (!postObj.isNull(USER)) {
							post.user = User.fromJson(postObj.getJSONObject(USER));
						}
						post.thumbnail = postObj.optString(THUMBNAIL);
						post.introduction = postObj.optString(INTRODUCTION);
						// Missing likeCount, isPass and createTime come back as 0, false and 0
						// from the opt* calls, never as errors.
						post.likeCount = postObj.optInt(LIKE_COUNT);
						post.isPass = postObj.optBoolean(IS_PASS);
						post.createTime = postObj.optLong(CREATE_TIME);
						list.add(post);
					}
				}
			}  catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
