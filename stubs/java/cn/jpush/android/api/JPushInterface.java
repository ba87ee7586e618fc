package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Plain stand-in for JPush's JPushInterface (push is a service not rebuilt): keeps the alias and
 * tags in memory and answers every change as successful; the device is never registered.
 */
public final class JPushInterface {

    private static String alias;
    private static Set<String> tags;

    private JPushInterface() {
    }

    /** A null alias or null tags leave the kept value as it is. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        callback.gotResult(0, alias, tags);
    }

    /** No registration with a push service takes place, so the id is empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
