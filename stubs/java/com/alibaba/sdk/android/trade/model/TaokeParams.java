package com.alibaba.sdk.android.trade.model;

/**
 * Plain stand-in for the Alibaba SDK's TaokeParams (Taobao shopping is a service not rebuilt):
 * the affiliate ad zone id.
 */
public final class TaokeParams {
    public String pid;
}
