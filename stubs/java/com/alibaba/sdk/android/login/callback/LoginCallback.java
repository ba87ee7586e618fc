package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

/**
 * Plain stand-in for the Alibaba SDK's LoginCallback (Taobao sign-in is a service not rebuilt).
 */
public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
