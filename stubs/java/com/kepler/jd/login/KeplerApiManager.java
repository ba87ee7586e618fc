package com.kepler.jd.login;

import android.app.Activity;
import android.content.Context;

import com.kepler.jd.Listener.LoginListener;

/**
 * Plain stand-in for JD Kepler's KeplerApiManager (JD sign-in and shopping are services not
 * rebuilt): never logged in, a login fails, and no JD page can be shown.
 */
public final class KeplerApiManager {

    private static final int LOGIN_UNAVAILABLE = -1;

    private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

    private KeplerApiManager() {
    }

    public static KeplerApiManager getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public boolean isKeplerLogined() {
        return false;
    }

    public void login(Activity activity, LoginListener listener) {
        listener.authFailed(LOGIN_UNAVAILABLE);
    }

    /** Nobody is logged in, so there is nothing to revoke. */
    public void cancelAuth(Context context) {
    }

    /** The JD page described by the JSON parameter cannot be shown; nothing opens. */
    public void openWebViewPage(String param) {
    }
}
