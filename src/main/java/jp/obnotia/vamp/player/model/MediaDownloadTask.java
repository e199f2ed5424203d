/*
 * Downloads one media URL on a background thread, passes the stream to NetworkStatus.cacheStream
 * with the user id, and reports on the main thread. A non-200 status, any exception or a false
 * result from caching ends in onFailure; only a true result reaches onFinish.
 */
package jp.obnotia.vamp.player.model;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.obnotia.vamp.player.ad.NetworkStatus;

/**
 * 広告素材を GET でダウンロードし、ディスクキャッシュに保存します。
 * 結果はメインスレッドで {@link DownloadListener} に通知されます。
 */
public class MediaDownloadTask extends AsyncTask<String, Void, Boolean> {

    public interface DownloadListener {
        void onFinish();

        void onFailure();
    }

    private final String userId;
    private final DownloadListener listener;

    public MediaDownloadTask(String userId, DownloadListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        // Only the first URL is used, and it is read before the try, so execute needs at least one
        // argument.
        String url = urls[0];
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            // Reads may wait up to 30 seconds, three times the connect timeout.
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            try {
                return NetworkStatus.cacheStream(url, userId, in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean cached) {
        // Every path in doInBackground returns a non-null value, so unboxing here never meets
        // null.
        if (cached) {
            listener.onFinish();
        } else {
            listener.onFailure();
        }
    }
}
