/*
 * Runs one GET per call on a new thread named LFNetRequest, and getRequest returns at once. doGet
 * reports to the callback: failed for an empty URL, a non-200 status or an exception, otherwise
 * completed with the whole body.
 */
package com.welvarex.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on a background thread, for the licence download. The reply body is read as
 * UTF-8 text.
 */
public class LFNetRequestUtils {

    private static final int TIMEOUT_MS = 15000;

    public static void getRequest(final String url, final LFNetRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doGet(url, callback);
            }
        }, "LFNetRequest").start();
    }

    private static void doGet(String url, LFNetRequestCallback callback) {
        if (url == null || url.length() == 0) {
            callback.failed(-1, "empty url");
            return;
        }
        HttpURLConnection connection = null;
        int code;
        String body;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                String message = connection.getResponseMessage();
                // The status and reason phrase are passed on as the server sent them; the body of
                // an error reply is not read.
                callback.failed(code, message);
                return;
            }
            body = readText(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            // A malformed URL, a timeout or a broken read all come out as -1 with the exception's
            // text.
            callback.failed(-1, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // This runs after the finally block has disconnected, so the whole body is already in
        // memory, and an exception thrown by completed is not turned into a failed call.
        callback.completed(body);
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
