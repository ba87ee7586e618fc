/*
 * Base activity that registers on the ClientHolder bus in onCreate and leaves it in onDestroy. It
 * keeps the shared HTTP client and DB helper for subclasses, and reports lifecycle and touch
 * events to JPush, Umeng and Bugtags. It can also place a floating overlay above the window that
 * opens the airplane mode settings when tapped. The overlay is created hidden by addFloatView,
 * toggled by showFloatView and hideFloatView, and removed in onDestroy.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.FloatView;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础activity 配置
 */
public class BaseActivity extends FragmentActivity {
    
    private ReinforcedHttpClient httpClient;
    private DbHelper helper;
    private WindowManager windowManager;
    FloatView floatView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so each subclass receives bus events only
        // between those two calls.
        ClientHolder.getBus().register(this);
        initHttpClient();
        initHelper();
    }
    
    /**
     * @param topBottom 0top,1bottom
     */
    public void addFloatView(int topBottom) {
        // Any earlier overlay is removed first so that repeated calls leave a single overlay. The
        // new one is added hidden until showFloatView.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        WindowManager.LayoutParams wmParams = createFloatLayoutParams(topBottom);
        floatView = new FloatView(this);
        floatView.setOnClickFloatView(new FloatView.OnFloatClickListener() {
            @Override
            public void onFloatClick() {
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        });
        windowManager.addView(floatView, wmParams);
        floatView.setVisibility(View.GONE);
    }
    
    public void showFloatView() {
        // Needs addFloatView first, because floatView stays null until then.
        floatView.setVisibility(View.VISIBLE);
    }
    
    public void hideFloatView() {
        floatView.setVisibility(View.GONE);
    }
    
    private WindowManager.LayoutParams createFloatLayoutParams(int topBottom) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other windows and needs the system alert window
        // permission. Not focusable keeps key input with the activity, and not touch modal lets
        // touches outside the overlay reach the windows behind it.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // A value of 0 puts the overlay at the top, pushed down by 48 dp converted by
        // DensityUtils; any other value pins it to the bottom with no offset.
        if (topBottom == 0) {
            wmParams.y = DensityUtils.dip2px(this, 48);
            wmParams.gravity = Gravity.TOP;
        } else {
            wmParams.gravity = Gravity.BOTTOM;
        }
        return wmParams;
    }
    
    private void initHttpClient() {
        httpClient = ReinforcedHttpClient.getInstance(this);
    }
    
    public ReinforcedHttpClient getHttpClient() {
        return httpClient;
    }
    
    
    private void initHelper() {
        helper = DbHelper.getInstance(this);
    }
    
    public DbHelper getHelper() {
        return helper;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientHolder.getBus().unregister(this);
        // windowManager is set whenever floatView is, so this detaches the overlay before the
        // activity is gone.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees every touch before normal dispatch; the result returned is the platform's
        // own.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
