/*
 * Shows the app's about screen. Once the layout views are bound, it sets up the top bar with only
 * the back icon and the about title, and fills the version line from the installed app version.
 * AboutActivity_ assigns the @ViewById fields and wires the back click before it calls afterViews.
 */
package com.sw.edc.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.utils.DeviceInfoUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * app 关于页面
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    
    @ViewById RelativeLayout rlTopBarLeftMain;
    @ViewById TextView tvTopBarLeft;
    @ViewById ImageView ivTopBarLeft;
    @ViewById TextView tvTopBarTitle;
    @ViewById LinearLayout llTopBarRightMain;
    @ViewById TextView tvAboutVersion;
    
    @AfterViews void afterViews() {
        initViews();
    }
    
    private void initViews() {
        tvTopBarLeft.setVisibility(View.GONE);
        ivTopBarLeft.setVisibility(View.VISIBLE);
        tvTopBarTitle.setText(getString(R.string.setting_about));
        llTopBarRightMain.setVisibility(View.GONE);
        // The app version is passed as the format argument of the setting_about_version string.
        tvAboutVersion.setText(getString(R.string.setting_about_version, DeviceInfoUtil.getAppVersion(this)));
    }
    
    @Click(R.id.rlTopBarLeftMain)
    void onBackClicked() {
        
        finish();
    }
}
