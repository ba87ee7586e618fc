/*
 * Wraps BaseHttpClient as a process-wide singleton that checks network connectivity before each
 * request. When NetworkUtil reports a connection, get and post call onStart and hand over to the
 * base class. Otherwise they call only onNetworkUnavailable and send nothing. EmptyCallback gives
 * no-op defaults, so callers override just the events they need.
 */
package com.sw.edc.utils.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.NetworkUtil;

public class ReinforcedHttpClient extends BaseHttpClient {

    /**
     * Double-checked locking on the volatile instance field creates a single client per process;
     * only the first caller's context is used, and later context arguments are ignored.
     */
    public static ReinforcedHttpClient getInstance(Context context){
        if(null == instance){
            synchronized (ReinforcedHttpClient.class){
                if(null == instance){
                    instance = new ReinforcedHttpClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void get(String url, String tag, EmptyCallback listener) {

         // The check runs on the caller's thread at call time, and onStart runs there too, before
         // the request is queued to the worker thread.
         boolean is_network_available = NetworkUtil.isNetworkConnected(appContext);
         Logger.info(TAG, "postEncryptCheckOK   is_network_available = "+ is_network_available);

         if(is_network_available) {
             if (listener != null) {
                 listener.onStart();
             }
             super.get(url, tag, listener);
         }else{
             if(listener != null){
                 listener.onNetworkUnavailable();
             }
         }
    }

    @Override
    public void post(String url, RequestParams params, EmptyCallback listener) {
        boolean is_network_available = NetworkUtil.isNetworkConnected(appContext);
        Logger.info(TAG, "postEncryptCheckOK   is_network_available = "+ is_network_available);

        if(is_network_available) {
            if (listener != null) {
                listener.onStart();
            }
            super.post(url, params, listener);
        }else{
            if(listener != null){
                listener.onNetworkUnavailable();
            }
        }
    }

    private static final String TAG = "HttpRequestReinforce";
    private Context appContext;
    private static volatile ReinforcedHttpClient instance;

    /**
     * Private, so instances come only from getInstance; the singleton keeps the application
     * context rather than the caller's own context.
     */
    private ReinforcedHttpClient(Context context) {
        super(context.getApplicationContext());
        this.appContext = context.getApplicationContext();
    }

    public static class EmptyCallback implements ResponseListener{

        public void onStart(){}

        public void onNetworkUnavailable(){}

        public void onError(Exception e){}

        @Override
        public String onSuccess(String content) {
            return content;
        }

        @Override
        public void onFailure(int statusCode) {

        }

    }

}
