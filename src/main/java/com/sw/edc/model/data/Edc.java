/*
 * Represents one published item parsed from a JSON object, with an optional nested publisher
 * parsed through User.fromJson(JSONObject). Favorite and Like call fromJson for their "content"
 * entry. Scalar fields use opt* reads, so missing keys give empty strings or 0, and createTime is
 * read as a long.
 */
package com.sw.edc.model.data;

import com.sw.edc.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class Edc {
	/**
	 * ID
	 */
	public static final String EDC_ID = "edcId";
	/**
	 * 缩略图
 	 */
	public static final String THUMBNAIL = "thumbnail";
	/**
	 * 简介
	 */
	public static final String INTRODUCTION = "introduction";
	/**
	 * 发布者ID
	 */
	public static final String USER_ID = "userID";
	/**
	 * 发布者
	 */
	public static final String USER = "user";
	/**
	 * 发布时间
	 */
	public static final String CREATE_TIME = "createTime";
	
	/**
	 * ID
	 */
	public String id;
	/**
	 * 缩略图
	 */
	public String thumbnail;
	/**
	 * 简介
	 */
	public String introduction;
	/**
	 * 发布者ID
	 */
	public int userId;
	/**
	 * 发布者
	 */
	public User user;
	/**
	 * 发布时间
	 */
	public long createTime;
	
	public static Edc fromJson(JSONObject obj) {
		Edc edc = new Edc();
		try {
			edc.id = obj.optString(EDC_ID);
			edc.thumbnail = obj.optString(THUMBNAIL);
			edc.introduction = obj.optString(INTRODUCTION);
			edc.userId = obj.optInt(USER_ID);
			// The nested user is parsed only when its key is present and not JSON null; otherwise
			// user stays null. A non-object value makes getJSONObject throw, and the catch then
			// returns the Edc with createTime still 0, because that read comes afterwards.
			if (!obj.isNull(USER)) {
				edc.user = User.fromJson(obj.getJSONObject(USER));
			}
			edc.createTime = obj.optLong(CREATE_TIME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return edc;
	}
 }
