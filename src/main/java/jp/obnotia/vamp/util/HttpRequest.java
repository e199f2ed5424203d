/*
 * doInBackground stores the status code and any thrown exception on the task and returns the body;
 * onPostExecute then picks the callback from those two fields, so the worker thread never calls
 * the callback itself. The trials argument is always 1.
 */
package jp.obnotia.vamp.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET of the URL given at construction, run as an AsyncTask. The callbacks run on the
 * main thread: onSuccess for a 2xx answer with its body, onError for any other answer or a
 * failure to connect, onCancelled when the task was cancelled.
 */
public class HttpRequest extends AsyncTask<String, Void, String> {
    public interface Callback {
        void onSuccess(int responseCode, String response);

        void onError(Exception e, int trials, String reason);

        void onCancelled();
    }

    /**
     * Applied both to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final Callback callback;
    /**
     * Stays 0 if the connection failed before a status came back; the stored error is reported
     * instead.
     */
    private int responseCode = 0;
    private Exception error = null;

    public HttpRequest(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            responseCode = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which may be null; a
            // null stream leaves the body empty.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // The body is read for every status but reaches the caller only on a 2xx status.
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            // Runtime failures, such as a URL whose connection fails the cast to
            // HttpURLConnection, also end in onError rather than escaping the worker thread.
            error = e;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (error != null) {
            callback.onError(error, 1, error.toString());
        } else if (responseCode < 200 || responseCode >= 300) {
            // Example: status 404 gives onError(null, 1, "HTTP 404"), while 204 counts as success
            // with an empty body.
            callback.onError(null, 1, "HTTP " + responseCode);
        } else {
            callback.onSuccess(responseCode, response);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute for a task cancelled before it finishes,
        // so a cancelled request reports neither success nor error.
        callback.onCancelled();
    }
}
