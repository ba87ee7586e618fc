package com.alibaba.sdk.android.trade.model;

/**
 * Plain stand-in for the Alibaba SDK's TradeResult (Taobao shopping is a service not rebuilt):
 * a payment's result; never produced, since no payment is taken.
 */
public final class TradeResult {
}
