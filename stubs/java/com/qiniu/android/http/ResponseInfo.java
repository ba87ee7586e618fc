package com.qiniu.android.http;

/**
 * Replacement of Qiniu's ResponseInfo (Qiniu cloud storage cannot be reached): the outcome of
 * one upload to the replacement server.
 */
public final class ResponseInfo {

    /** HTTP status, or -1 when no answer came. */
    public final int statusCode;
    /** The server's "error" text or the connection failure, null on success. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
