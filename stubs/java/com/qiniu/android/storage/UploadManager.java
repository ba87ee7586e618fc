/*
 * Sends a file to one fixed HTTP address, on a new thread per call, and reports through the
 * handler on the main thread; unlike Qiniu's SDK, it has no resumable upload and reads nothing
 * from UploadOptions.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Replacement of Qiniu's UploadManager (Qiniu cloud storage cannot be reached): put() sends the
 * file's bytes to the replacement server, which stores them under the key and answers
 * {"key", "hash", "w", "h"} (the image's pixel size) or a non-200 status with {"error"}.
 */
public final class UploadManager {

    private static final String UPLOAD_URL = "http://api.service.example:3669/qiniu/upload";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /** Uploads on a worker thread and calls the handler on the main thread. */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    byte[] data = readAll(new FileInputStream(new File(filePath)));
                    // Key and token go in the query string and the raw bytes as the body, where
                    // Qiniu's form upload sends them as multipart fields.
                    URL url = new URL(UPLOAD_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        OutputStream out = connection.getOutputStream();
                        out.write(data);
                        out.close();
                        int status = connection.getResponseCode();
                        InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
                        String body = in == null ? "" : new String(readAll(in), "UTF-8");
                        if (status == 200) {
                            response = new JSONObject(body);
                            info = new ResponseInfo(status, null);
                        } else {
                            info = new ResponseInfo(status, errorOf(body));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | JSONException e) {
                    info = new ResponseInfo(-1, e.toString());
                    response = null;
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }

    private static String errorOf(String body) {
        try {
            return new JSONObject(body).getString("error");
        } catch (JSONException e) {
            return body;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
