package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.ErrorCallback;
import com.sw.edc.api.CommentPostApi;
import com.sw.edc.api.CommentPostClient;

public class SearchPresenter implements SearchListener {
    public final String tag = SearchPresenter.class.getSimpleName();
    private ErrorCallback errorCallback;
    private CommentPostApi api;
    private Context context;

    public SearchPresenter(ErrorCallback errorCallback, Context context) {
        this.errorCallback = errorCallback;
        this.api = new CommentPostClient(context);
        this.context = context;
    }

    @Override
    public void search(String eid, String puid, String content) {
        // The message from a post goes to the error callback whatever it says, and onNoNetwork
        // does nothing.
        api.postComment(new CommentPostApi.CommentPostCallback() {
            @Override
            public void onPosted(String msg) {
                errorCallback.onError(msg);
            }

            @Override
            public void onNoNetwork() {

            }
        }, eid, content, puid);
    }

}
