package com.sw.edc.callback;

/**
 * A single call carries both the success flag and the status code.
 */
public interface ResultCallback {

    /**
     *
     * @param success 是否成功
     * @param code 状态码
     */
    void onResult(boolean success, int code);
}
