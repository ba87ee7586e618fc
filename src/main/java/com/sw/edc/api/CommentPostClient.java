/*
 * Posts a comment on an edc and reports the id the server returns. The comment travels as JSON
 * text in the form field body. On success the id is pulled from the response by parseId and passed
 * to onPosted. Failure codes and lost connectivity reach only the base callback and the log, so
 * the listener is not told in those cases.
 */
package com.sw.edc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPostClient implements CommentPostApi {
    private static final String TAG = CommentPostClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    public CommentPostClient(Context context) {
        initClient(context);
    }

    @Override
    public void postComment(final CommentPostCallback callback, String edcId, String content, String atViewpointId) {
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("edcId", edcId);
            json.put("content", content);
            // Android's JSONObject.put removes the key when the value is null, so a null
            // atViewpointId leaves that field out of the body.
            json.put("atViewpointId", atViewpointId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as a form parameter named body, not as a raw request body.
        params.put("body", json.toString());
        httpClient.post("/api/edc/viewpoint", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // The listener is told before the base handling runs.
                callback.onPosted(parseId(response));
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.d(TAG, "noNetWork ");
            }
        });
    }

    /**
     * Returns the id field as text. It returns an empty string when the response is not valid JSON
     * or has no id; for example, {"id":7} yields "7".
     */
    private String parseId(String response) {
        String id = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            id = jsonObj.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
}
