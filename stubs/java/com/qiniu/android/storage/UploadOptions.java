package com.qiniu.android.storage;

/**
 * Replacement of Qiniu's UploadOptions (Qiniu cloud storage cannot be reached): the type of
 * UploadManager.put's last argument; callers pass null and no option is read.
 */
public final class UploadOptions {
}
