/*
 * Builds a JSON string describing the signed-in user and the device, and reads the app's version
 * from the package manager. The user fields come from the shared preferences, so they are empty
 * strings until a user id and token have been stored there.
 */
package com.sw.edc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * 每个请求的 "edc_key" 头：服务器从其中的 user_id 和 token 识别用户。
     */
    public static String getDeviceInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", PrefsUtil.getString(context, "user_id", ""));
            json.put("token", PrefsUtil.getString(context, "token", ""));
            json.put("os", "android");
            json.put("model", Build.MODEL);
            json.put("version_code", getVersionCode(context));
        } catch (JSONException e) {
            // A failed put is only logged, so the returned JSON holds the fields added before the
            // failure.
            Logger.e("DeviceInfoUtil", "json error " + e);
        }
        return json.toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters fall back, to 0 or an empty string, when the package lookup fails.
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * Looks up this app's own package with no extra flags; returns null if the package manager
     * cannot find it.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
