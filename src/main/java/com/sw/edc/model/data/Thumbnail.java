/*
 * Wraps a single thumbnail string read from a JSON object. Viewpoint uses it for its nested item,
 * and a missing key gives an empty string.
 */
package com.sw.edc.model.data;

import org.json.JSONObject;

public class Thumbnail {
	/**
	 * 缩略图
	 */
	private static final String THUMBNAIL = "thumbnail";
	/**
	 * 缩略图
	 */
	public String thumbnail;
	
	/**
	 * 从Json对象中获取
	 */
	public static Thumbnail fromJson(JSONObject obj) {
		Thumbnail thumbnail = new Thumbnail();
		thumbnail.thumbnail = obj.optString(THUMBNAIL);
		return thumbnail;
	}
}
