/*
 * Fetches the advertising id and the limit-ad-tracking flag once, on a background thread when
 * Google Play Services is usable, and exposes them through static getters. Every path of
 * fetchAdvertisingId ends with initialized set: early on the paths that skip the fetch, and in a
 * finally block after it. runWhenInitialized lets callers wait briefly for that flag on a Handler,
 * then runs their callback whether or not the fetch finished.
 */
package jp.obnotia.vamp.player.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.EventListener;

/**
 * GAID取得用ヘルパ
 */
public final class AdIdHelper {

    /**
     * Defaults kept when the fetch is skipped or fails: an empty id here, and tracking treated as
     * limited below.
     */
    private static volatile String advertisingId = "";
    private static volatile boolean limitAdTracking = true;
    /**
     * Written by the fetch thread and read on other threads, so the three fields are volatile.
     */
    private static volatile boolean initialized = false;

    /**
     * Static, so it binds to the looper of the thread that first initializes this class; the
     * waiting loop in runWhenInitialized blocks that thread.
     */
    private static Handler mainHandler = new Handler();

    public interface InitCallback extends EventListener {
        void finishProcess();
    }

    public static void fetchAdvertisingId(final Context context) {
        try {
            // Reflection checks whether the Play Services ads library is on the classpath before
            // any of its classes are touched.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (final ClassNotFoundException e) {
            // Google Play Services なし
            initialized = true;
            return;
        }

        // API レベル 11 (Android 3.0) 未満の場合
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            initialized = true;
            return;
        }

        // Google Play Services が使用できない場合
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            initialized = true;
            return;
        }

        // Google Play Services が使える場合は別スレッドで GAID を取得する
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
                        .getAdvertisingIdInfo(context);
                    // An empty id leaves the default in place, while the tracking flag is always
                    // taken from the result.
                    if (advertisingIdInfo.getId().length() > 0) {
                        advertisingId = advertisingIdInfo.getId();
                    }
                    limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
                } catch (final NoClassDefFoundError e) {
                    logError(e);
                } catch (final IOException e) {
                    logError(e);
                } catch (final GooglePlayServicesRepairableException e) {
                    logError(e);
                } catch (final GooglePlayServicesNotAvailableException e) {
                    logError(e);
                } catch (final SecurityException e) {
                    logError(e);
                } catch (final NullPointerException e) {
                    logError(e);
                } finally {
                    // Runs after success and after each caught error, so waiters stop waiting; an
                    // exception type not listed still sets the flag before leaving run.
                    initialized = true;
                }
            }
        });
        thread.start();
    }

    public static void logError(final Throwable e) {
        Log.d("AdIDUtils", Log.getStackTraceString(e));
    }

    public static void runWhenInitialized(final InitCallback callback) {
        // Polls up to 10 times with 10 ms sleeps, so the wait lasts at most about 100 ms; on
        // timeout or interruption the callback still runs and the getters return the defaults.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // 10ミリ秒 x 最大10回、初期化完了を待つ
                    for (int i = 0; i < 10 && !initialized; i++) {
                        try {
                            Thread.sleep(10);
                        } catch (final InterruptedException e) {
                            logError(e);
                            break;
                        }
                    }
                } finally {
                    callback.finishProcess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
