package jp.obnotia.vamp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import jp.obnotia.vamp.player.ad.AdIdHelper;
import jp.obnotia.vamp.util.ErrorReporter;
import jp.obnotia.vamp.util.HttpRequest;

/**
 * One ad network of a mediation response, as the ad server lists it:
 * {"id":"1","adnw":"Tapjoy","weight":10,"key":"sdk key", ...network fields such as "placement"}.
 * The statics are the helpers the SDK shares: the request URLs, the HTTP task runner, the
 * response parser, timers, logging and the player's cache and stream helpers.
 *
 * The ad server's base URL is a setting, the system property {@code jp.obnotia.vamp.server}
 * (e.g. http://127.0.0.1:8080); no address is fixed here.
 */
public class MediationConfig {
    static final String SERVER_PROPERTY = "jp.obnotia.vamp.server";

    private final JSONObject json;

    MediationConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * The opt getters give "" and 0 for missing fields instead of throwing.
     */
    String getId() {
        return json.optString("id");
    }

    int getWeight() {
        return json.optInt("weight");
    }

    /** The network's name, which picks its adapter (e.g. "Tapjoy" for TapjoyMediation). */
    public String getNetwork() {
        return json.optString("adnw");
    }

    /** The network's SDK key. */
    public String getKey() {
        return json.optString("key");
    }

    /** The whole entry, handed to the adapter for its own fields. */
    public JSONObject getJson() {
        return json;
    }

    // ************************************************************************
    // Requests

    private static String serverUrl() {
        String base = System.getProperty(SERVER_PROPERTY);
        // A missing or empty setting fails at request time; there is no fallback address.
        if (base == null || base.isEmpty()) {
            throw new IllegalStateException(SERVER_PROPERTY + " is not set.");
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value, so the field is still present.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The mediation request for a placement. extraKey/extraValue add one more query field when
     * both are given (the callers pass null).
     */
    static String buildRequestUrl(Activity activity, String placementId, String extraKey, String extraValue,
                                  boolean testMode, VAMPPrivacySettings.ConsentStatus consentStatus,
                                  int width, int height, String orientation) {
        StringBuilder sb = new StringBuilder(serverUrl()).append("/mediation");
        sb.append("?placement=").append(encode(placementId));
        sb.append("&test=").append(testMode ? 1 : 0);
        // The status as lower case, e.g. ACCEPTED is sent as "accepted".
        sb.append("&consent=").append(consentStatus.name().toLowerCase());
        sb.append("&w=").append(width).append("&h=").append(height);
        sb.append("&orientation=").append(encode(orientation));
        sb.append("&sdk=").append(encode(VAMP.SDKVersion()));
        // The id is sent only when the user allows tracking and an id is known.
        if (!AdIdHelper.isLimitAdTracking() && AdIdHelper.getAdvertisingId().length() > 0) {
            sb.append("&adid=").append(encode(AdIdHelper.getAdvertisingId()));
        }
        if (extraKey != null && extraValue != null) {
            sb.append('&').append(encode(extraKey)).append('=').append(encode(extraValue));
        }
        return sb.toString();
    }

    /** The player's ad URL with the advertising id and the limit-ad-tracking flag added. */
    public static URL buildRequestUrl(Context context, URL url) throws MalformedURLException {
        StringBuilder sb = new StringBuilder(url.toString());
        sb.append(url.getQuery() == null ? '?' : '&');
        sb.append("lat=").append(AdIdHelper.isLimitAdTracking() ? 1 : 0);
        // Unlike the mediation request, adid is added whenever an id is known, also when lat=1.
        if (AdIdHelper.getAdvertisingId() != null) {
            sb.append("&adid=").append(encode(AdIdHelper.getAdvertisingId()));
        }
        return new URL(sb.toString());
    }

    /** Runs the request on the thread pool; its callbacks come back on the main thread. */
    static void execute(HttpRequest request, String... params) {
        // The shared pool lets requests run at once, where AsyncTask.execute() would queue them
        // one after another.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** The response body as JSON, or null when it is not a JSON object. */
    static JSONObject parse(String body) {
        // A null body, malformed JSON and a top-level JSON array all give null, so callers cannot
        // tell them apart.
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * E.g. buildEntry("Tapjoy", "1") gives "Tapjoy:1".
     */
    static String buildEntry(String adnwName, String id) {
        return adnwName + ":" + id;
    }

    /** Cancels the given timer, if any, and returns a fresh one. */
    static Timer resetTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot be reused, hence a new one; its daemon thread does not keep the
        // process alive.
        return new Timer(true);
    }

    // ************************************************************************
    // Logging

    public static void log(String message) {
        ErrorReporter.info(message);
    }

    public static void logDebug(String message) {
        ErrorReporter.debug(message);
    }

    public static void logError(String message) {
        ErrorReporter.error(message);
    }

    // ************************************************************************
    // Player helpers

    /** The screen size in pixels. */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** A disk cache size for the directory: 2% of its file system, between 5 MB and 50 MB. */
    public static long getCacheCapacity(File dir) {
        // The lower bound is kept when the file system cannot be read.
        long size = 5L * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Dividing by 50 takes 2%: 16 GB gives about 327 MB, clamped to 50 MB; 128 MB gives
            // about 2.6 MB, raised to 5 MB.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException e) {
            ErrorReporter.warn("Unable to read the cache size of " + dir);
        }
        return Math.max(Math.min(size, 50L * 1024 * 1024), 5L * 1024 * 1024);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Neither stream is closed or flushed here; the caller owns both.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkMainThread(String message) {
        // A thread with no looper also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
