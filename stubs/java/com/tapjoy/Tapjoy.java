// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * The SDK's entry point. connect() succeeds for a non-empty SDK key and fails otherwise; a
 * failed connect leaves the SDK disconnected.
 */
public class Tapjoy {
    private static boolean connected = false;
    private static String userConsent = null;
    private static Activity activity = null;

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    /**
     * Ignores flags and calls the listener at once, unlike Tapjoy, which connects asynchronously.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        connected = context != null && sdkKey != null && !sdkKey.trim().isEmpty();
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void onActivityStart(Activity started) {
        activity = started;
    }

    public static void onActivityStop(Activity stopped) {
        if (activity == stopped) {
            activity = null;
        }
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }
}
