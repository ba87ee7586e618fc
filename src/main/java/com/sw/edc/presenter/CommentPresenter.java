/*
 * Connects the comment screen to the network client: postComment hands the ids and text to a
 * CommentPostClient built from the constructor's context and reports the new comment's id back
 * through the ErrorCallback.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.ErrorCallback;
import com.sw.edc.api.CommentPostApi;
import com.sw.edc.api.CommentPostClient;

public class CommentPresenter implements CommentContract {
    public final String tag = CommentPresenter.class.getSimpleName();
    private ErrorCallback errorCallback;
    private CommentPostApi api;
    private Context context;

    public CommentPresenter(ErrorCallback errorCallback, Context context) {
        this.errorCallback = errorCallback;
        // The client is created once per presenter and reused for every post.
        this.api = new CommentPostClient(context);
        this.context = context;
    }

    /**
     * The client receives the arguments as callback, edcId, content, atViewpointId, so content
     * comes before atViewpointId there.
     */
    @Override
    public void postComment(String edcId, String atViewpointId, String content) {
        // The posted comment's id goes to the callback's onCommentPosted, and onNoNetwork does
        // nothing.
        api.postComment(new CommentPostApi.CommentPostCallback() {
            @Override
            public void onPosted(String id) {
                errorCallback.onCommentPosted(id);
            }

            @Override
            public void onNoNetwork() {

            }
        }, edcId, content, atViewpointId);
    }

}
