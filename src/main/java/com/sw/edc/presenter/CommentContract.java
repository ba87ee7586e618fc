package com.sw.edc.presenter;

public interface CommentContract {
    /**
     * CommentPresenter posts the content as a comment for these ids.
     */
    void postComment(String edcId, String atViewpointId, String content);
}
