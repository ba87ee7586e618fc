/*
 * Registers a push alias and tag set by posting messages to a Handler, which makes the
 * JPushInterface.setAliasAndTags call, so the public setters only enqueue work and return this for
 * chaining. Alias and tags go out as separate calls, each with the other argument null, and all
 * results arrive at one callback. On code 0 the callback stores true under the "alias" preference
 * key, on 6002 it re-posts the alias message after a minute, and any other code is only logged.
 */
package com.sw.edc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/*
    Desc: JPushAliasManager for alias/tag operations
 */
public class JPushAliasManager {

    private Context context;

    private String pendingAlias;

    private final static int MSG_SET_ALIAS = 1001;
    private final static int MSG_SET_TAGS = 1002;
    private final static int MSG_TIMEOUT_RETRY = 1003;

    public JPushAliasManager(Context context) {
        this.context = context;
    }

    public JPushAliasManager setAlias(String alias) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
        return this;
    }

    public JPushAliasManager setTags(Set<String> tags) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tags));
        return this;
    }

    public JPushAliasManager setAliasAndTags(String alias, Set<String> tags) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
        // Two separate messages, handled in posting order: the alias call first, then the tags
        // call.
        handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tags));
        return this;
    }

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.i("alias", "Set tag and alias success");
                    // Any successful call sets this flag, including a tags-only one.
                    PrefsUtil.putValue(context, "alias", true);
                    break;
                case 6002:
                    Logger.i("alias", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 延迟 60 秒来调用 Handler 设置别名
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Logger.e("alias", "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so
     * construct this class on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.d("alias", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, aliasCallback);
                    break;
                default:
                    Logger.i("alias", "Unhandled msg - " + msg.what);
            }
        }
    };
}
