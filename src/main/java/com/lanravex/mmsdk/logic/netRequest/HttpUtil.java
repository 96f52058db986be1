/*
 * Blocking JSON POST: post writes the params as one JSON object, reads a 200 answer as UTF-8 text
 * and reports it through ReqCallBack. cancel, called from any thread, disconnects the open
 * connection and silences callbacks.
 */
package com.lanravex.mmsdk.logic.netRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts params as a JSON body on the calling thread; cancel() stops the request and its callback.
 */
public class HttpUtil {

    private static final int TIMEOUT_MILLIS = 15000;

    private volatile boolean cancelled;
    /**
     * Kept so cancel can disconnect the request in flight; volatile so another thread sees the
     * latest values.
     */
    private volatile HttpURLConnection connection;

    public interface ReqCallBack {
        void onReqSuccess(String result);

        void onReqFailed(String errorMsg);
    }

    public void post(String url, HashMap<String, String> params, ReqCallBack callBack) {
        String result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject(params).toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code, 204 included, goes to onReqFailed
            // without reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                if (!cancelled) {
                    callBack.onReqFailed("http code " + code);
                }
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            }
            result = body.toString("UTF-8");
        } catch (Exception e) {
            // A disconnect from cancel usually surfaces here as an exception, which is then
            // dropped; a null message is sent as "null".
            if (!cancelled) {
                callBack.onReqFailed(String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            // This runs before either callback, so callbacks never see an open connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!cancelled) {
            callBack.onReqSuccess(result);
        }
    }

    public void cancel() {
        // Never reset, so after cancel this instance reports nothing for later posts either.
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
