package com.sw.edc.common;

import com.e.a.b_2;

public final class ClientHolder {
    /**
     * One instance is created when the class loads and shared by every caller.
     */
    private static final b_2 client = new b_2();

    public static b_2 getClient() {
        return client;
    }

    private ClientHolder() {
    }
}
