/*
 * Base activity that, when created, registers itself with the shared event bus and caches the
 * shared HTTP client and database helper, and unregisters from the bus in onDestroy. Around pause
 * and resume it forwards lifecycle calls to the JPush and Umeng analytics SDKs. Subclasses can
 * also place a full-width overlay banner in a system alert window. addFloatView creates it hidden,
 * showFloat and hideFloat toggle it, and onDestroy removes it.
 */
package com.sw.edc.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.sw.edc.common.ClientHolder;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.FloatView;
import com.umeng.analytics.MobclickAgent;

/**
 * 主要的activity基类
 */
public class BaseMainActivity extends FragmentActivity {

    private ReinforcedHttpClient httpClient;

    private DbHelper dataManager;

    FloatView floatView;
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus subscription lasts exactly as long
        // as the activity.
        ClientHolder.getBus().register(this);
        initHttpClient();
        initDataManager();
    }

    /**
     * Adds a new banner to the window on each call, in place of the one added before, and leaves
     * it hidden; onDestroy removes it. showFloat and hideFloat only toggle its visibility, so they
     * need this called first or floatView is null.
     */
    public void addFloatView(int flag) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        WindowManager.LayoutParams layoutParams = createLayoutParams(flag);
        floatView = new FloatView(this);
        // Tapping the banner opens the system airplane-mode settings screen.
        floatView.setOnClickFloatView(new FloatView.OnFloatClickListener() {
            @Override
            public void onFloatClick() {
                // 跳转去网络设置页面
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        });
        windowManager.addView(floatView, layoutParams);
        floatView.setVisibility(View.GONE);
    }

    public void showFloat() {
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        floatView.setVisibility(View.GONE);
    }

    /**
     * Builds the banner window: a system alert overlay that neither takes focus nor blocks touches
     * outside its own bounds, full width and as tall as its content. A flag of 0 anchors it to the
     * top and any other value to the bottom, offset 48dp from that edge in both cases.
     */
    private WindowManager.LayoutParams createLayoutParams(int flag) {
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.format = PixelFormat.TRANSLUCENT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (flag == 0) {
            localLayoutParams.y = DensityUtils.dpToPx(this, 48.0F);
            localLayoutParams.gravity = Gravity.TOP;
        } else {
            localLayoutParams.gravity = Gravity.BOTTOM;
            localLayoutParams.y = DensityUtils.dpToPx(this, 48.0F);
        }
        return localLayoutParams;
    }

    private int buildWindowFlags(int flags) {
        return ~0x68218 & flags | 0x8000 | 8 | 0x10 | 0x200;
    }

    private void initHttpClient() {
        httpClient = ReinforcedHttpClient.getInstance(this);
    }

    public ReinforcedHttpClient getHttpClient() {
        return httpClient;
    }

    private void initDataManager() {
        dataManager = DbHelper.getInstance(this);
    }

    public DbHelper getDataManager() {
        return dataManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both SDKs get matching resume and pause calls, so each visible period of the activity is
        // reported between them.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientHolder.getBus().unregister(this);
        // floatView is only non-null after addFloatView has run, and that method sets
        // windowManager before creating the view, so the manager is set here.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
