package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * Plain stand-in for the Alibaba SDK's TradeProcessCallback (Taobao shopping is a service not
 * rebuilt).
 */
public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String message);
}
