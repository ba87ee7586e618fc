package com.sw.edc.activities;

import android.support.v4.app.FragmentTransaction;

import com.sw.edc.model.VersionInfo;

/**
 * Page host: menu icons, fragment display and VersionInfo display through showNewVersion.
 */
public interface PageView {
    void selectMenuIcon(int menuId);

    void hideFragments(FragmentTransaction transaction);

    void showPageFragment(int menuId, FragmentTransaction transaction);

    void showNewVersion(VersionInfo info);
}
