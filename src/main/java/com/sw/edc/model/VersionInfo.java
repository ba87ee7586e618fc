/*
 * Holds an app version record read from a JSON object: a version name, an integer version code, a
 * download address and a message. All fields are read with opt* calls, so absent keys give an
 * empty string or 0. The class is Serializable, and its fields are plain strings and an int.
 */
package com.sw.edc.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionInfo implements Serializable {
	/**
	 * 版本
	 */
	public static final String VERSION = "version";
	/**
	 * 版本号
	 */
	public static final String VERSION_CODE = "versionCode";
	/**
	 * 下载地址
	 */
	public static final String URL = "url";
	/**
	 * 信息
	 */
	public static final String MESSAGE = "message";
	
	/**
	 * 版本
	 */
	public String version;
	/**
	 * 版本号
	 */
	public int versionCode;
	/**
	 * 下载地址
	 */
	public String url;
	/**
	 * 信息
	 */
	public String message;

	/**
	 * 从Json中解析
	 */
	public static VersionInfo fromJson(JSONObject obj) {
		VersionInfo info = new VersionInfo();
		info.version = obj.optString(VERSION);
		info.versionCode = obj.optInt(VERSION_CODE);
		info.url = obj.optString(URL);
		info.message = obj.optString(MESSAGE);
		return info;
	}	
}
