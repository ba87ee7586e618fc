package com.sw.edc.activities;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Empty subclass; all behavior comes from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
