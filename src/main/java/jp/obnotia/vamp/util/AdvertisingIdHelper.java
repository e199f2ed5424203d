package jp.obnotia.vamp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising id through Google Play services off the main thread and hands it back
 * on the main thread. The last id fetched is kept for the ad requests.
 */
public class AdvertisingIdHelper {
    public interface Callback {
        void onLoaded(AdvertisingIdClient.Info advertisingIdInfo);
    }

    private static volatile String id = null;

    /** Whether the app was built with the Play services advertising id library. */
    public static boolean isAvailable() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The callback always runs, on the main thread, with null when no id could be had. */
    public static void load(final Context context, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    id = info.isLimitAdTrackingEnabled() ? null : info.getId();
                } catch (Exception | LinkageError e) {
                    ErrorReporter.debug("Advertising id unavailable: " + e);
                }
                final AdvertisingIdClient.Info result = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        }).start();
    }

    /** The advertising id of the last load, or null (none yet, or limit ad tracking is on). */
    public static String getId() {
        return id;
    }
}
