package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Plain stand-in for Bugtags (crash and bug reporting is a service not rebuilt): does nothing.
 */
public final class Bugtags {

    private Bugtags() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
