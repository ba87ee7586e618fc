/*
 * Holds app-wide settings as static fields: a debug switch, service endpoint and key strings,
 * storage directories built under external storage, paging defaults, and the two like-record type
 * strings.
 */
package com.sw.edc.utils;

import android.os.Environment;

import java.io.File;

public class AppConfig {

	/**
	 * Only DEBUG is final; every other field is a mutable static that code can reassign at
	 * runtime.
	 */
	public static final boolean DEBUG = false;

	public static String APP_NAME = "edc";

	public static String TAOBAO_API_URL = "http://gw.api.taobao.com/router/res";

	public static String ACCESS_TOKEN = "";
	//AppKey可以理解成API服务和使用者的唯一ID。
	public static String TAOBAO_APP_KEY = "YOUR_TAOBAO_APP_KEY";
	public static String ADZONE_PID = "YOUR_ADZONE_PID";
	public static String TAOBAO_APP_SECRET = "YOUR_TAOBAO_APP_SECRET";

	/**
	 * Resolved once when the class is first loaded, and IMAGE_DIR and the folders below are
	 * concatenated from it at that moment, so reassigning SD_ROOT_DIR later leaves them unchanged.
	 */
	public static String SD_ROOT_DIR = Environment
			.getExternalStorageDirectory()
			+ File.separator + "com.sw.edc";
	// 本地图片路径，如果以网络方式获取, 此路径可以去掉
	public static String IMAGE_DIR = SD_ROOT_DIR + File.separator + "Images";
	public static String CROP_IMAGE_DIR = IMAGE_DIR + File.separator
			+ "cropImages";
	public static String HEAD_IMAGE_DIR = IMAGE_DIR + File.separator
			+ "headImages";
	// 拍照裁剪后的图片目录和头像目录
	public static String PHOTO_DIR = CROP_IMAGE_DIR;
	/**
	 * PHOTO_DIR and AVATAR_DIR copy the crop and head paths at load, so they also ignore later
	 * reassignment of those fields.
	 */
	public static String AVATAR_DIR = HEAD_IMAGE_DIR;
	/*****
	 *  JPush APP  KEYs
	 */
	public static String APP_KEY_PRIMARY = "YOUR_JPUSH_APP_KEY_PRIMARY" ;
	public static String APP_KEY_SECONDARY =  "YOUR_JPUSH_APP_KEY_SECONDARY" ;
	public static String APP_KEY_TERTIARY = "YOUR_JPUSH_APP_KEY_TERTIARY" ;

	public static int PAGE_SIZE = 20;
	public static int PAGE_INDEX_START = 0;

	/**
	 * The "like" value is the literal that DbHelper.isLiked compares a row's type against.
	 */
	public static String LIKE_TYPE = "like";
	public static String CANCEL_TYPE = "cancel";

	/********************************SHARE SECTION******************************************/
	// WECHAT - app id secret -
	public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	// QQ - app id secret -
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	// SINA WEIBO - app id
	public static String SINA_APP_ID = "YOUR_SINA_APP_ID";

	public static String SHARE_SECRET_KEY = "YOUR_SHARE_SECRET_KEY";

}
