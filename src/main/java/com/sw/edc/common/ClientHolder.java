/*
 * Shares one static Otto Bus, created at class load, through getBus.
 */
package com.sw.edc.common;

import com.squareup.otto.Bus;

public final class ClientHolder {
    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

    private ClientHolder() {
    }
}
