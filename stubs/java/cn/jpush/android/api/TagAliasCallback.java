package cn.jpush.android.api;

import java.util.Set;

/**
 * Plain stand-in for JPush's TagAliasCallback (push is a service not rebuilt): the result of
 * setting the alias and tags, 0 for success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
