package com.sw.edc.api;

import com.sw.edc.model.data.UserHome;

/**
 * Declares two user-profile lookups that report either a parsed UserHome or a bare failure through
 * HomeCallback.
 */
public interface HomeApi2 {

    interface HomeCallback {
        void onSuccess(UserHome user);
        void onFailure();
    }

    void getProfile(int userId, HomeCallback callback);

    void getHome(HomeCallback callback);
}
