package com.sw.edc.model.data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSummary {
	/**
	 * 数量
	 */
	public static final String COUNT = "count";
	/**
	 * 应谈列表
	 */
	public static final String EDCS = "edcs";
	
	/**
	 * 数量
	 */
	public int count;
	/**
	 * 应谈列表
	 */
	public List<EdcSummary> edcs;
	
	/**
	 * 从Json中获取
	 */
	public static FavoriteSummary fromJson(JSONObject obj) {
		// "count" is required. If it is missing, edcs is never read and stays null, and count
		// stays 0.
		FavoriteSummary summary = new FavoriteSummary();
		try {
			summary.count = obj.getInt(COUNT);
			if (!obj.isNull(EDCS)) {
				summary.edcs = EdcSummary.parseList(obj.getJSONArray(EDCS));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return summary;
	}
}
