package com.sw.edc.common;

import com.squareup.otto.Bus;

public final class ClientHolder {
    /**
     * One instance is created when the class loads and shared by every caller.
     */
    private static final Bus client = new Bus();

    public static Bus getClient() {
        return client;
    }

    private ClientHolder() {
    }
}
