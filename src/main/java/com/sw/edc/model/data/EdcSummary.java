/*
 * Parses short item summaries (id, thumbnail, pass flag) from JSON. It handles either one object
 * through an instance method or a whole array through parseList, which FavoriteSummary and
 * PostSummary use for their "edcs" arrays. The two paths differ in strictness: parseFromJson uses
 * get* calls for every key, while parseList requires only the id.
 */
package com.sw.edc.model.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdcSummary {
	public static final String ID = "id";
	public static final String THUMBNAIL = "thumbnail";
	public static final String IS_PASS = "isPass";
	
	private static final String TAG = EdcSummary.class.getSimpleName();
	public String id;
	public String thumbnail;
	public boolean isPass;
	
	/**
	 * Reads from its argument rather than from this instance and returns a new object. A missing
	 * or mistyped key stops parsing at that field and leaves the later fields at their defaults.
	 */
	public EdcSummary parseFromJson(JSONObject obj) {
		EdcSummary summary = new EdcSummary();
		try {
			summary.id = obj.getString(ID);
			summary.thumbnail = obj.getString(THUMBNAIL);
			summary.isPass = obj.getBoolean(IS_PASS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return summary;
	}
	
	/**
	 * 解析列表
	 */
	public static List<EdcSummary> parseList(JSONArray jsonArray) {
		List<EdcSummary> summarys = new ArrayList<EdcSummary>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				EdcSummary summary = new EdcSummary();
				JSONObject obj = jsonArray.getJSONObject(i);
				// id is read with getString, so an element without "id" throws and ends the loop;
				// the summaries parsed before it are kept.
				summary.id = obj.getString(ID);
				String thumbnail = obj.optString(THUMBNAIL);
				if (!TextUtils.isEmpty(thumbnail) && !thumbnail.startsWith("http")) {
					thumbnail = "http://" + thumbnail;
				}
				summary.thumbnail = thumbnail;
				summary.isPass = obj.optBoolean(IS_PASS);
				summarys.add(summary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return summarys;
	}
}
