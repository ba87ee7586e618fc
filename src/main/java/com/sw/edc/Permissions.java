/*
 * Holds one permission name as a constant inside a nested holder class.
 */
package com.sw.edc;

public final class Permissions {

    public static final class PushPermission {
        public static final String MESSAGE_PERMISSION = "com.sw.edc.permission.JPUSH_MESSAGE";
    }
}
