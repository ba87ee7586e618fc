package com.alibaba.sdk.android.session.model;

/**
 * Plain stand-in for the Alibaba SDK's Session (Taobao sign-in is a service not rebuilt): the
 * session is never logged in.
 */
public final class Session {

    public Boolean isLogin() {
        return Boolean.FALSE;
    }
}
