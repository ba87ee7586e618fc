package com.alibaba.sdk.android.callback;

import android.content.Intent;

/**
 * Plain stand-in for the Alibaba SDK's CallbackContext (Taobao sign-in and shopping are services
 * not rebuilt): no Taobao screen is ever started, so there is no result to take.
 */
public final class CallbackContext {

    private CallbackContext() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
