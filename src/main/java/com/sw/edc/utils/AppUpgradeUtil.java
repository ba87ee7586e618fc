/*
 * Queues the new app package with the system download manager, which then runs the transfer, shows
 * its notification while running and after it completes, and saves the file. Callers get the one
 * shared instance from getInstance and call downloadApp with the package URL.
 */
package com.sw.edc.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 通过系统 DownloadManager 下载新版本安装包。
 */
public class AppUpgradeUtil {

    public enum DownloadType {
        UPGRADE_APP
    }

    private static AppUpgradeUtil instance;
    private Context context;

    private AppUpgradeUtil(Context context) {
        // Only the application context is kept, so the long-lived shared instance does not hold on
        // to the caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; later calls return it and do not use their context
     * argument.
     */
    public static AppUpgradeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpgradeUtil(context);
        }
        return instance;
    }

    public void downloadApp(String url, DownloadType type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(AppConfig.APP_NAME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppConfig.APP_NAME + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
