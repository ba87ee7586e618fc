/*
 * Declares fragment switching by page index, a version check and user info sync.
 */
package com.sw.edc.presenter;

public interface UserInfoContract  {
     void showFragment(int pageIndex);

    void checkVersion();

    void syncUserInfo(boolean isForce);
}
