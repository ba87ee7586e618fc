package com.alibaba.sdk.android.trade.page;

import java.util.Map;

/**
 * Plain stand-in for the Alibaba SDK's ItemDetailPage (Taobao shopping is a service not
 * rebuilt): which item page to show; the extra page parameters are not read.
 */
public final class ItemDetailPage {

    public final String itemId;

    public ItemDetailPage(String itemId, Map<String, String> params) {
        this.itemId = itemId;
    }
}
