package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Alibaba (Taobao) SDK's AlibabaSDK (Taobao sign-in and shopping are
 * services not rebuilt): hands out the login and trade services, which never log in and never
 * take a payment.
 */
public final class AlibabaSDK {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(LoginService.class, new LoginService());
        SERVICES.put(TradeService.class, new TradeService());
    }

    private AlibabaSDK() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
