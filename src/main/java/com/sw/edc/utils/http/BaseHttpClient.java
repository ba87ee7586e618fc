/*
 * Runs asynchronous HTTP GET and POST requests over one loopj AsyncHttpClient and hands each
 * response string to a ReinforcedHttpClient.EmptyCallback. Each request first goes to a private
 * worker thread, which attaches the device-info header to the shared client, and then hops to the
 * main thread, where the request is issued. get resolves its URL on the main thread and post
 * resolves it on the worker thread, both through processUrl. The client, its headers and both
 * handlers are shared by every request made through one instance, and the single-thread executor
 * makes the requests run one at a time.
 */
package com.sw.edc.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sw.edc.utils.DeviceInfoUtil;
import com.sw.edc.utils.Logger;

/**
 * ReinforcedHttpClient extends this class and adds a connectivity check before delegating to get
 * and post.
 */
public class BaseHttpClient {

    /**
     * Started in the constructor; its looper backs workerHandler for as long as the instance is
     * used.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Bound to the main looper of the context passed in, so tasks posted to it run on the main
     * thread, including the client.get and client.post calls.
     */
    private Handler mainHandler;
    /**
     * Package-private and shared by all requests, so a header added to it applies to every later
     * request, not just the one that added it.
     */
    AsyncHttpClient client;
    private Context context;

    public BaseHttpClient(Context context) {
        if(this.context == null){
            this.context = context.getApplicationContext();
        }

        if(client == null){
            client = new AsyncHttpClient();
            // The client shares one HttpContext between its requests, which is not safe for
            // requests running at once: they take turns.
            client.setThreadPool(Executors.newSingleThreadExecutor());
        }

        workerThread = new HandlerThread("http_thread", 5);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());
    }


    /**
     * Queues the task on the main thread and returns at once; the task runs later, after whatever
     * is already queued there.
     */
    private void postToMain(Runnable task){
        mainHandler.post(task);
    }


    // Attaches the device info under "edc_key" to the client's requests
    protected void addCommonParams(){
        // Runs on the worker thread before each request. The header is set on the shared client,
        // and the worker posts the main-thread step only afterwards, so the header is in place
        // before the request is sent.
        client.addHeader("edc_key", DeviceInfoUtil.getDeviceInfoJson(context));
    }

    /**
     * Returns before the request is sent; results reach the listener only through its callbacks,
     * and with a null listener they are dropped.
     */
    protected void get(final String url, final String tag, final ReinforcedHttpClient.EmptyCallback listener){
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                addCommonParams();

                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Resolved on the main thread here, whereas post resolves its URL on the
                        // worker thread; the result is the same because processUrl reads no shared
                        // state.
                        final String url_final = processUrl(url);
                        Logger.info("HttpRequest", "url = "+ url + " url_final = " + url_final);
                        // With null parameters this sends a bare GET; the response handler is
                        // created here on the main thread.
                        client.get(url_final, null,new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Logger.debug("HttpRequest", "onFailure responseString = "+ responseString +" throwable = "+ throwable.getMessage());
                                if(listener != null){
                                    listener.onFailure(statusCode);
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Logger.debug("HttpRequest", "onEdcSuccess responseString = "+ responseString );
                                // An exception thrown by the listener's onSuccess is caught and
                                // reported to the same listener through onError, so a parsing
                                // failure in the caller does not escape into the client's
                                // callback.
                                try {
                                    if (listener != null) {
                                        listener.onSuccess(responseString);
                                    }
                                } catch (Exception e) {
                                    Logger.error("HttpRequest", "getNormalWithSign parserError e = "+ e);
                                    if(listener != null){
                                        listener.onError(e);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Logs the parameters on the caller's thread, then follows the same worker-then-main path as
     * get; the log prints an empty string when params is null.
     */
    protected void post(final String url, final RequestParams params, final ReinforcedHttpClient.EmptyCallback listener){
        Logger.debug("HttpRequest", "postNormal url ="+ url + " post params = "+ ((params != null)? params.toString(): ""));
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                addCommonParams();
                final String url_final = processUrl(url);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        client.post(url_final, params, new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Logger.debug("HttpRequest", "postNormal onFailure responseString = "+ responseString +" throwable = "+ throwable.getMessage());
                                if(listener != null){
                                    // Only the status code reaches the listener; the response body
                                    // and the throwable are just logged.
                                    listener.onFailure(statusCode);
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Logger.debug("HttpRequest", "postNormal onEdcSuccess responseString = " + responseString);
                                try {
                                    if (listener != null) {
                                        listener.onSuccess(responseString);
                                    }
                                } catch (Exception e) {
                                    Logger.error("HttpRequest", "postNormal parserError e = "+ e);
                                    if(listener != null){
                                        listener.onError(e);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    // Prefixes relative paths with the API base URL
    protected String processUrl(String url){

        // A local literal with the same value as ApiEndpoints.baseUrl; that field is not read
        // here.
        String BASE_URL = "http://api.service.example:3669";

        Logger.debug("HttpRequest", "BASE_URL = "+ BASE_URL);

        if(!url.contains("http://")){
            return BASE_URL + url;
        }else{
            return url;
        }
    }

    /**
     * Callback contract implemented by ReinforcedHttpClient.EmptyCallback; get and post ignore the
     * String that onSuccess returns.
     */
    public interface ResponseListener{

        void onFailure(int statusCode);

        String onSuccess(String content);
    }

}
