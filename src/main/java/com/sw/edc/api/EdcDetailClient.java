/*
 * Loads one edc by id and sends favorite and like requests for it through the shared HTTP client.
 * loadEdc issues a GET on a path built from the id. favoriteEdc and likeEdc each post a JSON body
 * that holds only edcId. Each success is parsed into its model and handed to the matching callback
 * method before the base handling runs. Failure codes and lost connectivity go only to the base
 * callback and the log; onNoNetwork is not called anywhere in this class.
 */
package com.sw.edc.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sw.edc.model.Attitude;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Favorite;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.http.ReinforcedHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EdcDetailClient implements EdcDetailApi {
    private final String TAG = EdcDetailClient.class.getSimpleName();
    private ReinforcedHttpClient httpClient;
    private Context context;

    public EdcDetailClient(Context context) {
        this.context = context;
        initClient(this.context);
    }

    private void initClient(Context context) {
        httpClient = ReinforcedHttpClient.getInstance(context);
    }

    @Override
    public void loadEdc(String edcId, EdcDetailCallback callback) {
        fetchEdc(edcId, callback);
    }

    @Override
    public void favoriteEdc(String edcId, final EdcDetailCallback callback) {
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("edcId", edcId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text travels as the form field body; likeEdc sends the same shape to a
        // different endpoint.
        params.put("body", json.toString());
        httpClient.post("/api/edc/favorite", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onFavorite(Favorite.parseFavorite(response));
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

    @Override
    public void likeEdc(String edcId, final EdcDetailCallback callback) {
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("edcId", edcId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body", json.toString());
        httpClient.post("/api/edc/like", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                // Same request shape as favoriteEdc, but the response is parsed as an Attitude and
                // passed to onLike.
                callback.onLike(Attitude.parse(response));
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

    private void fetchEdc(String edcId, final EdcDetailCallback callback) {
        // edcId is appended without encoding, so an id of 12 gives /api/edc/get/12, and a slash
        // inside the id would add a path segment.
        String url = "/api/edc/get/" + edcId;
        httpClient.get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                callback.onEdc(EdcResponse.parse(response));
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


}
