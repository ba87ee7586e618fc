/*
 * Parses comments from the "viewpoints" array of a JSON string. Each entry may carry a nested item
 * reduced to its thumbnail, an author, and an addressed user; the author and addressed user are
 * both parsed by User.fromJson. The three nested objects are optional and stay null when their
 * keys are missing or null. createTime is the only scalar field read with a get* call, so an entry
 * without it throws.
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
 * 观点
 *
 */
public class Viewpoint {
	/**
	 * 观点列表
	 */
	public static final String VIEWPOINTS = "viewpoints";
	/**
	 * ID
	 */
	public static final String ID = "id";
	/**
	 * 应谈ID
	 */
	public static final String EDC_ID = "edcId";
	/**
	 * 应谈
	 */
	public static final String EDC = "edc";
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "userId";
	/**
	 * 用户
	 */
	public static final String USER = "user";
	/**
	 * 内容
	 */
	public static final String CONTENT = "content";
	/**
	 * @某人ID
	 */
	public static final String AT_UID = "atUid";
	/**
	 * @某人
	 */
	public static final String AT_USER = "atUser";
	/**
	 * 发布时间
	 */
	public static final String CREATE_TIME = "createTime";
	
	private static final String TAG = Viewpoint.class.getSimpleName();
	
	/**
	 * ID
	 */
	public String id;
	/**
	 * 应谈ID
	 */
	public String edcId;
	/**
	 * 应谈
	 */
	public Thumbnail edc;
	/**
	 * 用户ID
	 */
	public int userId;
	/**
	 * 用户
	 */
	public User user;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * @某人ID
	 */
	public int atUid;
	/**
	 * @某人
	 */
	public User atUser;
	/**
	 * 发布时间
	 */
	public long createTime;
	
	/**
	 * 解析观点列表
	 */
	public static List<Viewpoint> parseViewpoints(String json) {
		// Returns an empty, non-null list for null or empty input, invalid JSON, or a missing or
		// null "viewpoints" key.
		List<Viewpoint> viewpoints = new ArrayList<Viewpoint>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject resultObj = new JSONObject(json);
				if (!resultObj.isNull(VIEWPOINTS)) {
					JSONArray jsonArray = resultObj.getJSONArray(VIEWPOINTS);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Viewpoint viewpoint = new Viewpoint();
						viewpoint.id = obj.optString(ID);
						viewpoint.edcId = obj.optString(EDC_ID);
						if (!obj.isNull(EDC)) {
							// The nested item is read as a Thumbnail, which keeps only its
							// "thumbnail" value and drops anything else in that object.
							viewpoint.edc = Thumbnail.fromJson(obj.getJSONObject(EDC));
						}
						viewpoint.userId = obj.optInt(USER_ID);
						if (!obj.isNull(USER)) {
							viewpoint.user = User.fromJson(obj.getJSONObject(USER));
						}
						viewpoint.content = obj.optString(CONTENT);
						// atUid defaults to 0 when missing. atUser is parsed separately and may be
						// present or absent whatever atUid holds.
						viewpoint.atUid = obj.optInt(AT_UID);
						if (!obj.isNull(AT_USER)) {
							viewpoint.atUser = User.fromJson(obj.getJSONObject(AT_USER));
						}
						// getLong throws when "createTime" is missing or not numeric, which ends
						// the loop before this viewpoint is added. The result then holds only the
						// viewpoints before the first such entry: with three entries where the
						// second lacks the key, one viewpoint is returned.
						viewpoint.createTime = obj.getLong(CREATE_TIME);
						viewpoints.add(viewpoint);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return viewpoints;
	}
}
