package com.alibaba.sdk.android.login.callback;

/**
 * Plain stand-in for the Alibaba SDK's LogoutCallback (Taobao sign-in is a service not rebuilt).
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
