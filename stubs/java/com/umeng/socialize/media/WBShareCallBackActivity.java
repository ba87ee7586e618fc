package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Plain stand-in for Umeng social's WBShareCallBackActivity (sharing to Weibo is a service not
 * rebuilt): the activity Weibo would return to; nothing starts it.
 */
public class WBShareCallBackActivity extends Activity {
}
