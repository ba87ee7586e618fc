package com.sw.edc.common.model;

import com.sw.edc.activities.MainActivity;

/**
 * Posted after a sign-in (loggedIn true) or a sign-out (loggedIn false). The second flag is the
 * modify flag the poster passes along.
 */
public class UserLoginEvent {
    private boolean loggedIn;
    private boolean modified;

    public UserLoginEvent(boolean loggedIn, boolean modified) {
        this.loggedIn = loggedIn;
        this.modified = modified;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean isSuccess() {
        return this.loggedIn;
    }

    /**
     * The main screen's tab that shows the signed-in user.
     */
    public int getMenuId() {
        return MainActivity.MENU_MINE;
    }
}
