package jp.obnotia.vamp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's rewarded ad for one placement: load(), then show() once isReady(). Events reach the
 * app's two listeners: {@link AdLoadListener} (loading) and {@link AdShowListener} (show, reward, close, errors).
 */
public class VAMP {
    public enum VAMPInitializeState {
        AUTO,
        WEIGHT,
        ALL,
        WIFIONLY
    }

    /**
     * Static: one switch for every placement in the process.
     */
    private static volatile boolean testMode = false;

    final VAMPManager manager;
    private volatile AdLoadListener adListener;
    private volatile AdShowListener adErrorListener;
    /**
     * Posts to the main thread, whatever thread the manager calls from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VAMP(Activity activity, String placementId) {
        manager = new VAMPManager(activity, new VAMPManager.Listener() {
            @Override
            public void onStateChanged(VAMPManager.VAMPState oldState, VAMPManager.VAMPState newState) {
                // Opened is reported only while adIndex points into the ad list, so an index past
                // the end never throws here.
                if (newState == VAMPManager.VAMPState.SHOWING && adErrorListener != null
                        && manager.adIndex < manager.ads.size()) {
                    adErrorListener.onOpened(manager.locationId, manager.ads.get(manager.adIndex).getNetworkName());
                }
            }

            @Override
            public void onStartLoading(String locationId, AdEvent event) {
                if (adListener != null) {
                    adListener.onLoadStart(locationId, event.getAdnwName());
                }
            }

            @Override
            public void onLoaded(final String locationId, final AdEvent event, boolean ready) {
                if (ready) {
                    // The manager turns LOADED only after this call: the app hears of the load
                    // once it has, so its listener may show() at once (as the game does when it waits).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the post runs, so one cleared in between
                            // hears nothing.
                            if (adListener != null) {
                                adListener.onLoadResult(locationId, true, event.getAdnwName(), event.getMessage());
                            }
                        }
                    });
                    return;
                }
                // A failed network load is reported at once on the caller's thread, unlike the
                // posted success; no later state change is waited for.
                if (adListener != null) {
                    adListener.onLoadResult(locationId, ready, event.getAdnwName(), event.getMessage());
                }
                if (!ready && adErrorListener != null) {
                    adErrorListener.onNetworkLoadFailed(locationId, event.getError());
                }
            }

            @Override
            public void onFailed(String locationId, AdEvent event) {
                // The placement id is not passed on; the error may be null.
                if (adErrorListener != null) {
                    adErrorListener.onFailed(event.getError(), event.getMessage());
                }
            }

            @Override
            public void onCompleted(String locationId, AdEvent event) {
                if (adErrorListener != null) {
                    adErrorListener.onCompleted(locationId, event.getAdnwName());
                }
            }

            @Override
            public void onClosed(String locationId, AdEvent event) {
                if (adErrorListener != null) {
                    adErrorListener.onClosed(locationId, event.getAdnwName());
                }
            }

            @Override
            public void onExpired(String locationId, AdEvent event) {
                if (adErrorListener != null) {
                    adErrorListener.onExpired(locationId);
                }
            }
        });
        manager.setLocationId(placementId);
    }

    public void setAdListener(AdLoadListener listener) {
        adListener = listener;
    }

    public void setAdErrorListener(AdShowListener listener) {
        adErrorListener = listener;
    }

    public void load() {
        manager.load();
    }

    public boolean show() {
        return manager.show();
    }

    public boolean isReady() {
        // Only LOADED counts; a loading or showing ad is not ready.
        return manager.state == VAMPManager.VAMPState.LOADED;
    }

    public static String SDKVersion() {
        // Sent with every mediation request as the "sdk" field.
        return "1.0.0";
    }

    /** The lowest Android API level the SDK runs on (2.3); parts below API 11 use fallbacks. */
    public static int SupportedOSVersion() {
        return Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    /** Seconds a network may take to load before the next one is tried (5..60, default 15). */
    public static void setMediationTimeout(int seconds) {
        VAMPManager.setMediationTimeout(seconds);
    }

    /** Starts the networks' SDKs ahead of the first load, once per process. */
    public static void initializeAdnwSDK(Activity activity, String placementId) {
        VAMPInitAdnetManager.initialize(activity, placementId);
    }

    public static void initializeAdnwSDK(Activity activity, String placementId, VAMPInitializeState state, int durationSeconds) {
        VAMPInitAdnetManager.initializeWithState(activity, placementId, state, durationSeconds);
    }

    /** At most impressions shows within minutes (1..1440) for the placement. */
    public static void setFrequencyCap(String placementId, int impressions, int minutes) {
        VAMPManager.setFrequencyCap(placementId, impressions, minutes);
    }

    public static VAMPFrequencyCappedStatus getFrequencyCappedStatus(String placementId) {
        return VAMPManager.getFrequencyCapStatus(placementId);
    }

    public static void clearFrequencyCap(Context context, String placementId) {
        VAMPManager.clearFrequencyCap(context, placementId);
    }

    public static void resetFrequencyCap(String placementId) {
        VAMPManager.resetFrequencyCap(placementId);
    }

    /** Removes every frequency cap, stored and in memory. */
    public static void clearAll(Context context) {
        VAMPManager.clearAll(context);
    }
}
