package com.kepler.jd.Listener;

/**
 * Plain stand-in for JD Kepler's LoginListener (JD sign-in is a service not rebuilt).
 */
public interface LoginListener {
    void authSuccess(Object result);

    void authFailed(int code);
}
