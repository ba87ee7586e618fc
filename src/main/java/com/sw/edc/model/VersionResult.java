/*
 * Wraps the version object of a reply, converted by VersionInfo.fromJson, in a VersionResult.
 */
package com.sw.edc.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.sw.edc.utils.Logger;

public class VersionResult {
    private static final String  TAG = VersionResult.class.getSimpleName();

    public VersionInfo           version;

    public static VersionResult parseVersionResult(String response) {
        VersionResult data = new VersionResult();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject root = new JSONObject(response);
                // version stays null when the reply is empty or not JSON, or when version is
                // missing or JSON null, so callers must check it before use.
                if (!root.isNull("version")) {
                    JSONObject object = root.getJSONObject("version");
                    data.version = VersionInfo.fromJson(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "data.vdrsion =" + data.version);
        }
        return data;
    }
}
