package com.sw.edc;

import com.facebook.soloader.SoLoader;

/**
 * The host's part of the start under Robolectric: no native library folder, so SoLoader runs in test mode.
 */
public class TestEdcApplication extends EdcApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
