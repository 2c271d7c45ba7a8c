/*
 * Posts JSON bodies to paths under the configured 007 server. Each request runs on its own new
 * thread, and its outcome is posted to the main looper, so callbacks always run there.
 * channelLogin and checkToken only choose the path, body and answer type; post performs the
 * request, checks the status and parses the answer.
 */
package com.galnolix.lib.channel.net;

import android.os.Handler;
import android.os.Looper;

import com.galnolix.lib.channel.ChannelConstants;
import com.galnolix.lib.channel.bean.ChannelLogin;
import com.galnolix.lib.net.JsonCallback;
import com.galnolix.lib.utils.GsonUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Requests to the 007 server: JSON is posted off the UI thread and the answer comes back on the
 * main thread.
 */
public class ChannelHttpUtils {

    /**
     * Sends the channel login data; the server answers with the 007 login.
     */
    public static void channelLogin(String channel_login_data, JsonCallback<ChannelLogin> callback) {
        // The login data is sent as given, so it must already be JSON.
        post("channel/login", channel_login_data, ChannelLogin.class, callback);
    }

    /**
     * Asks whether the server still accepts a login.
     */
    public static void checkToken(String uid, String auth, JsonCallback<Boolean> callback) {
        // The body is {"uid":...,"auth":...}, and the server must answer with a JSON boolean.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auth", auth);
        post("token/check", GsonUtil.mapToJson(params), Boolean.class, callback);
    }

    private static <T> void post(final String path, final String body, final Class<T> type, final JsonCallback<T> callback) {
        // Created on the caller's thread but bound to the main looper, so post works from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Catching Exception sends every failure, including bad URLs, timeouts and JSON
                // errors, to onError, so exactly one callback runs per request.
                try {
                    // The URL is server_url with path appended, for example base + "token/check".
                    // The connect and read steps each time out after 10 s.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ChannelConstants.CHANNEL_server_url + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setDoOutput(true);
                    // The body is written and the stream closed before getResponseCode, which
                    // sends the request and reads the status.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status other than 200 becomes an IOException and so reaches onError.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " from " + path);
                    }
                    final T response;
                    try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        response = GsonUtil.fromJson(reader, type);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
