package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

/**
 * Plain stand-in for the Alibaba SDK's TradeService (Taobao shopping is a service not rebuilt):
 * no item page can be shown, so every purchase is answered as not paid.
 */
public final class TradeService {

    private static final int NOT_PAID = -1;

    /** extra is not read; callers pass null. */
    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, Object extra,
                     TradeProcessCallback callback) {
        callback.onFailure(NOT_PAID, "not paid: Taobao item " + page.itemId + " cannot be shown");
    }
}
