package jp.obnotia.vamp.mediation.adnw;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import jp.obnotia.vamp.AdEvent;
import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.player.ad.NetworkStatus;
import jp.obnotia.vamp.util.ErrorReporter;

/**
 * The adapter of one ad network. The Builder picks the adapter class by the network's name in the
 * mediation response ("Tapjoy" gives TapjoyMediation in this package). load() starts the
 * network's load and a timeout: a network that has neither loaded nor failed by then reports a
 * load failure with MEDIATION_TIMEOUT, and its later load results are dropped. Events reach the
 * listener on the main thread.
 */
public abstract class RewardedAd {
    public interface EventListener {
        void onEvent(AdEvent adEvent);
    }

    public static class RewardedAdException extends Exception {
        RewardedAdException(String message) {
            super(message);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MediationConfig config;
        private EventListener listener;
        /**
         * Milliseconds; 15000 matches the mediation default of 15 seconds.
         */
        private long timeout = 15000;

        public Builder(Activity activity, MediationConfig config) {
            this.activity = activity;
            this.config = config;
        }

        public Builder setListener(EventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTimeout(long timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public RewardedAd build() throws RewardedAdException {
            String name = config.getNetwork();
            RewardedAd ad;
            try {
                // E.g. "Tapjoy" loads jp.obnotia.vamp.mediation.adnw.TapjoyMediation. A missing
                // class, a missing no-argument constructor or a missing network SDK class at link
                // time all end as RewardedAdException.
                Class<?> adapter = Class.forName(RewardedAd.class.getPackage().getName() + "." + name + "Mediation");
                ad = (RewardedAd) adapter.getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e) {
                throw new RewardedAdException("No adapter for " + name + ". (" + e + ")");
            }
            // Runs before the fields are set, so isSdkAvailable must not use context or the
            // listener.
            if (!ad.isSdkAvailable()) {
                throw new RewardedAdException(name + " SDK is not available.");
            }
            // Set before configure, so configure may use them.
            ad.context = activity;
            ad.listener = listener;
            ad.timeout = timeout;
            ad.configure(config.getKey(), config.getJson());
            return ad;
        }
    }

    protected Context context;
    protected boolean loggingEnabled = false;
    boolean startNotified = false;
    boolean completeNotified = false;

    private EventListener listener;
    private long timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading = false;
    private boolean timedOut = false;
    private boolean released = false;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Only a running load times out. timedOut is never cleared, so this instance stops
            // being usable for good.
            if (loading) {
                loading = false;
                timedOut = true;
                ErrorReporter.warn(formatMessage("Load timed out."));
                // Delivered directly: going through onEvent would drop it, since timedOut is
                // already set.
                deliver(new AdEvent(256, getNetworkName(), VAMPError.MEDIATION_TIMEOUT));
            }
        }
    };

    // ************************************************************************
    // Hooks of each network

    abstract void configure(String key, JSONObject config);

    public abstract String getNetworkName();

    abstract boolean isSdkAvailable();

    public abstract boolean isRewardable();

    abstract boolean isOsSupported();

    abstract void loadAd() throws Exception;

    abstract boolean startSession() throws Exception;

    abstract boolean isAdReady() throws Exception;

    abstract void show() throws Exception;

    abstract void onActivityStop();

    // ************************************************************************
    // For the adapters

    String formatMessage(String format, Object... args) {
        // E.g. formatMessage("loadAd failed: %s", e) gives "[Tapjoy] loadAd failed: " followed by
        // the exception.
        String message = format == null ? "" : args == null ? format : String.format(format, args);
        return "[" + getNetworkName() + "] " + message;
    }

    Object createProxy(Class<?> listenerInterface, InvocationHandler handler) {
        // The proxy implements the given interface and sends every call on it to handler.
        return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class<?>[]{listenerInterface}, handler);
    }

    boolean isNetworkUnavailable() {
        // A missing context counts as offline.
        return context == null || !NetworkStatus.isOnline(context);
    }

    /** An adapter's event, handed to the listener on the main thread. */
    void reportEvent(final AdEvent event) {
        // Always posted, also from the main thread, so events arrive after the current call
        // returns and in the order reported.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onEvent(event);
            }
        });
    }

    private void onEvent(AdEvent event) {
        // Loaded, load-failed, or a failure while loading end a load; a failure outside a load,
        // such as during show, passes straight through.
        if (event.isLoaded() || event.isLoadFailed() || (loading && event.isFailed())) {
            // A load result after a timeout or a release is dropped: the next network owns the load.
            if (timedOut || released) {
                return;
            }
            // Cancelling the timeout keeps it from reporting a second result for this load.
            loading = false;
            handler.removeCallbacks(timeoutTask);
        }
        deliver(event);
    }

    private void deliver(AdEvent event) {
        // After release nothing reaches the listener, load results or not.
        if (listener != null && !released) {
            listener.onEvent(event);
        }
    }

    // ************************************************************************
    // For the mediation

    public boolean isReady() {
        try {
            // Released is checked first, so the adapter is not asked after release.
            return !released && isAdReady();
        } catch (Exception e) {
            ErrorReporter.warn(formatMessage("isAdReady failed: %s", e), e);
            return false;
        }
    }

    /**
     * Starts the network's load and its timeout. Returns whether a load is under way; a load that
     * cannot start is reported as a load failure.
     */
    public boolean load() {
        // A second call while loading starts no load and no second timeout.
        if (loading) {
            return true;
        }
        loading = true;
        // Armed before loadAd, so a result the adapter reports during loadAd finds a timeout to
        // cancel.
        handler.postDelayed(timeoutTask, timeout);
        try {
            loadAd();
        } catch (Exception | LinkageError e) {
            ErrorReporter.warn(formatMessage("loadAd failed: %s", e), e);
            // The failure is posted, so load() still returns true here; the listener hears of the
            // failure afterwards.
            reportEvent(new AdEvent(256, getNetworkName(), VAMPError.ADNETWORK_ERROR));
        }
        return loading;
    }

    /** Whether the network can still be tried: not released, not timed out, and its OS is supported. */
    public boolean isUsable() {
        // Once timed out, a network stays unusable.
        return !released && !timedOut && isOsSupported();
    }

    public void release() {
        // Flags are set before onActivityStop, so events the adapter reports while stopping are
        // dropped.
        released = true;
        loading = false;
        handler.removeCallbacks(timeoutTask);
        onActivityStop();
    }

    /** Shows the loaded ad; impression and completion are reported once for this show. */
    public void show(Activity activity) {
        if (activity != null) {
            context = activity;
        }
        // Set on every show, before the adapter runs, whether or not the show then succeeds.
        startNotified = true;
        completeNotified = true;
        try {
            show();
        } catch (Exception | LinkageError e) {
            ErrorReporter.warn(formatMessage("show failed: %s", e), e);
            reportEvent(new AdEvent(16, getNetworkName(), VAMPError.ADNETWORK_ERROR));
        }
    }

    /** Whether the network's SDK can be started ahead of a load. */
    public boolean canInitialize() {
        return isSdkAvailable() && isOsSupported();
    }

    /** Starts the network's SDK session. */
    public void initialize() {
        try {
            startSession();
        } catch (Exception | LinkageError e) {
            // The failure is only logged; no event reaches the listener and the caller is not
            // told.
            ErrorReporter.warn(formatMessage("startSession failed: %s", e), e);
        }
    }
}
