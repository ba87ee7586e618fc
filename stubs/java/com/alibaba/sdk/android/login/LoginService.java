package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

/**
 * Plain stand-in for the Alibaba SDK's LoginService (Taobao sign-in is a service not rebuilt):
 * never logged in; a login shows nothing and fails.
 */
public final class LoginService {

    private static final int LOGIN_UNAVAILABLE = -1;

    private final Session session = new Session();

    public Session getSession() {
        return session;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        callback.onFailure(LOGIN_UNAVAILABLE, "Taobao login is not available");
    }

    /** Nobody is logged in, so there is nothing to end. */
    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }
}
