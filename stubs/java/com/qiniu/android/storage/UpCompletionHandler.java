package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Replacement of Qiniu's UpCompletionHandler (Qiniu cloud storage cannot be reached): called on
 * the main thread when an upload ends; response is the server's answer, null when it failed.
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
