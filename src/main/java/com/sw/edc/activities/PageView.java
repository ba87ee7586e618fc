package com.sw.edc.activities;

import android.support.v4.app.FragmentTransaction;

import com.sw.edc.model.VersionInfo;

/**
 * Page host: layout params, fragment display and VersionInfo display through showTask.
 */
public interface PageView {
    void createLayoutParams(int i);

    void showFragment(FragmentTransaction fragment);

    void showPageFragment(int i, FragmentTransaction fragment);

    void showTask(VersionInfo info);
}
