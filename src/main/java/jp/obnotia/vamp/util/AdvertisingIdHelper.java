package jp.obnotia.vamp.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.obnotia.vamp.player.ad.AdIdHelper;

/**
 * The mediation side's way to the advertising id: the fetch is the player's {@link AdIdHelper};
 * the id is read from there for the ad requests.
 */
public class AdvertisingIdHelper {
    public interface Callback {
        void onLoaded(AdvertisingIdClient.Info advertisingIdInfo);
    }

    /** Whether the app was built with the Play services advertising id library. */
    public static boolean isAvailable() {
        try {
            // True only when the client class is linked into the app.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the fetch and calls back on the main thread once it is done (or after AdIdHelper's
     * short wait). The callers read no Info, so it is null.
     */
    public static void load(Context context, final Callback callback) {
        // The fetch is started before the callback is registered.
        AdIdHelper.fetchAdvertisingId(context);
        AdIdHelper.runWhenInitialized(new AdIdHelper.InitCallback() {
            @Override
            public void finishProcess() {
                // Always null; callbacks must not dereference it.
                callback.onLoaded(null);
            }
        });
    }
}
