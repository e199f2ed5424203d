/*
 * Runs one GET of the URL given at construction on a background thread and reports on the main
 * thread. doInBackground fills the headers and either returns the body or stores the exception.
 * onPostExecute then calls onError or onResponse depending on whether an exception was stored.
 */
package jp.obnotia.vamp.player.ad;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.MediationConfig;

/**
 * 広告サーバーに GET でリクエストし、応答のヘッダーと本文を {@link ResponseListener} に渡します。
 * 結果はメインスレッドで通知されます。
 */
class VideoRequest extends AsyncTask<String, Void, String> {

    interface ResponseListener {
        void onError(Exception err);

        void onResponse(Map<String, List<String>> headers, String body);
    }

    private final URL url;
    private final ResponseListener listener;
    private final Map<String, List<String>> headers = new HashMap<String, List<String>>();
    private Exception error;

    VideoRequest(URL url, ResponseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Ten seconds to connect and ten seconds for each read wait.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, becomes an
            // error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The status line appears under a null key in getHeaderFields and is left out.
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                MediationConfig.copyStream(in, body);
            } finally {
                in.close();
            }
            // The whole body is buffered in memory and decoded as UTF-8.
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, from connecting to reading, is kept for onPostExecute instead of being
            // thrown on the worker thread.
            error = e;
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onResponse(headers, body);
        }
    }
}
