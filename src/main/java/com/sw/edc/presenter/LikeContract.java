package com.sw.edc.presenter;

/**
 * Like and favorite actions on one target item.
 */
public interface LikeContract {
    void setTargetId(String id);

    void favorite(String id);

    void addLike(String id);
}
