/*
 * Adapts the Tapjoy SDK to the rewarded-ad mediation base entirely through reflection, so the
 * adapter loads without the SDK on the classpath and isSdkAvailable can probe for it. configure
 * stores the trimmed app key and placement name, and both loadAd and startSession go through
 * connectTapjoy, which forwards consent, connects if needed and then requests content for one
 * lazily created placement. SDK callbacks arrive on dynamic proxies whose handlers drop calls for
 * other placements and turn the rest into AdEvent reports. The static mediationActive flag, set by
 * loadAd and cleared by startSession, decides whether load outcomes also end the activity
 * lifecycle begun by notifyActivityStart.
 */
package jp.obnotia.vamp.mediation.adnw;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import jp.obnotia.vamp.AdEvent;
import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.util.ErrorDetail;
import jp.obnotia.vamp.util.ErrorReporter;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class TapjoyMediation extends RewardedAd {

    /**
     * Static, so every instance shares it: true after loadAd, false after startSession; the
     * connect and placement handlers read it to decide whether a load result also calls
     * notifyActivityStop.
     */
    private static boolean mediationActive = false;

    private String appKey;
    private String placementName;
    /**
     * Holds the SDK placement as a plain Object because its type is reached only through
     * reflection; getPlacement creates it once, and requests, readiness checks and show all reuse
     * it.
     */
    private Object placement;
    /**
     * Keeps the SDK lifecycle calls paired: configure and getPlacement both call
     * notifyActivityStart, but only the first call after a stop reaches the SDK.
     */
    private boolean activityStarted = false;

    // ************************************************************************
    // Helper methods

    private String describeError(Object tjError) {
        // Builds "(code)message" from the error's public code and message fields, so code 5 with
        // message "timeout" gives "(5)timeout"; when the class check fails or reflection throws,
        // it returns the empty string, after logging a warning in the throw case.
        String description = "";
        try {
            Class<?> TJError = Class.forName("com.tapjoy.TJError");

            if (!tjError.getClass().isAssignableFrom(TJError)) {
                return description;
            }

            Field code = TJError.getField("code");
            Field message = TJError.getField("message");

            description = "(" + code.getInt(tjError) + ")" + (String)message.get(tjError);
        } catch (Exception e) {
            ErrorReporter.warn(formatMessage(e.getMessage(), (Object[]) null));
        }

        return description;
    }

    /**
     * Consent goes to the SDK before any connect or request. When already connected, content is
     * requested only if the placement has none available; otherwise the SDK connects, and the
     * request follows later from the connect listener's onConnectSuccess. Reflection failures
     * outside the consent step reach the caller.
     */
    private void connectTapjoy()
    throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> Tapjoy = Class.forName("com.tapjoy.Tapjoy");

        // UNKNOWN sends nothing; ACCEPTED sends "1" and any other known status "0". A failure here
        // is only logged, so the connect still proceeds.
        if (VAMPPrivacySettings.getConsentStatus()
                != VAMPPrivacySettings.ConsentStatus.UNKNOWN) {
            try {
                Method setUserConsent = Tapjoy.getMethod("setUserConsent", String.class);
                setUserConsent.invoke(null,
                        VAMPPrivacySettings.getConsentStatus()
                                == VAMPPrivacySettings.ConsentStatus.ACCEPTED
                                ? new Object[]{"1"} : new Object[]{"0"});
            } catch (Exception e) {
                ErrorReporter.warn(formatMessage(e.getMessage(), (Object[]) null));
            }
        }

        if (isTapjoyConnected()) {
            if (!isContentAvailable()) {
                requestPlacement();
            }
        } else {
            Class<?> TapjoyConnectFlag = Class.forName("com.tapjoy.TapjoyConnectFlag");
            Class<?> TJConnectListener = Class.forName("com.tapjoy.TJConnectListener");

            // The flag key comes from the SDK's own constant; its value is loggingEnabled rendered
            // as "true" or "false".
            String ENABLE_LOGGING = (String)TapjoyConnectFlag.getField("ENABLE_LOGGING").get(null);
            Method connect = Tapjoy.getMethod("connect",
                    Context.class, String.class, Hashtable.class, TJConnectListener);
            Hashtable<String, String> connectFlags = new Hashtable<>();
            connectFlags.put(ENABLE_LOGGING, Boolean.toString(this.loggingEnabled));
            // connect is static, so the receiver is null; the listener is a proxy implementing
            // TJConnectListener whose calls go to TJConnectListenerHandler.
            connect.invoke(null,
                    this.context, this.appKey, connectFlags,
                    createProxy(TJConnectListener, new TJConnectListenerHandler()));
        }
    }

    /**
     * The flag is set before the context check, so a non-Activity context still counts as started,
     * and the matching notifyActivityStop just clears the flag without calling the SDK. Reflection
     * errors are logged, not thrown.
     */
    private void notifyActivityStart() {
        if (this.activityStarted) {
            return;
        }

        this.activityStarted = true;
        if (this.context == null || !(this.context instanceof Activity)) {
            return;
        }

        try {
            Class<?> Tapjoy = Class.forName("com.tapjoy.Tapjoy");
            Method onActivityStart = Tapjoy.getMethod("onActivityStart", Activity.class);
            onActivityStart.invoke(null, this.context);
        } catch (Exception e) {
            ErrorReporter.warn(formatMessage(e.getMessage(), (Object[]) null));
        }
    }

    private void notifyActivityStop() {
        if (!this.activityStarted) {
            return;
        }

        // Cleared on the calling thread before posting, so a repeat call made before the Runnable
        // runs returns early instead of posting a second stop.
        this.activityStarted = false;
        if (this.context == null || !(this.context instanceof Activity)) {
            return;
        }

        // onActivityStop is called on the UI thread
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> Tapjoy = Class.forName("com.tapjoy.Tapjoy");
                    Method onActivityStop = Tapjoy.getMethod("onActivityStop", Activity.class);
                    onActivityStop.invoke(null, context);
                } catch (Exception e) {
                    ErrorReporter.warn(formatMessage(e.getMessage(), (Object[]) null));
                }
            }
        });
    }

    /**
     * Used both to choose between connecting and requesting in connectTapjoy and as the first gate
     * in isAdReady.
     */
    private static boolean isTapjoyConnected()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> Tapjoy = Class.forName("com.tapjoy.Tapjoy");
        Method isConnected = Tapjoy.getMethod("isConnected");
        return (Boolean)isConnected.invoke(null);
    }

    private boolean isContentAvailable()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        boolean isContentAvailable = false;

        // getPlacement creates the placement on first use, so this check can also trigger
        // notifyActivityStart; false is returned only when no placement exists or the SDK reports
        // none available.
        Object placement = getPlacement();

        if (placement != null) {
            Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
            Method isContentAvailableMethod = TJPlacement.getMethod("isContentAvailable");
            isContentAvailable = (Boolean) isContentAvailableMethod.invoke(placement);
        }

        return isContentAvailable;
    }

    private Object getPlacement()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> Tapjoy = Class.forName("com.tapjoy.Tapjoy");

        // Created only on the first call and bound to the placementName current at that moment,
        // while the listener handlers compare callbacks against the field's current value.
        if (this.placement == null) {
            notifyActivityStart();
            Class<?> TJPlacementListener = Class.forName("com.tapjoy.TJPlacementListener");
            Method getPlacement = Tapjoy.getMethod("getPlacement",
                    String.class, TJPlacementListener);
            this.placement = getPlacement.invoke(
                    null,
                    this.placementName,
                    createProxy(TJPlacementListener, new TJPlacementListenerHandler()));
            Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
            Method setMediationName = TJPlacement.getMethod("setMediationName", String.class);
            // The placement is tagged with a mediation name and this SDK's version before any
            // content request is made on it.
            setMediationName.invoke(this.placement, "ad-generation");
            Method setAdapterVersion = TJPlacement.getMethod("setAdapterVersion", String.class);
            setAdapterVersion.invoke(this.placement, VAMP.SDKVersion());
        }

        return this.placement;
    }

    private void requestPlacement()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        Object placement = getPlacement();
        if (placement != null) {
            Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
            Method requestContent = TJPlacement.getMethod("requestContent");
            // The result arrives asynchronously through TJPlacementListenerHandler, not as a
            // return value.
            requestContent.invoke(this.placement);
        } else {
            // A null placement is reported as an error rather than thrown to the caller.
            ErrorReporter.error("request error. placement is null.", null);
        }
    }

    // ************************************************************************
    // Mediation base overrides

    @Override
    final void configure(String key, JSONObject config) {
        this.appKey = key;
        // optString yields an empty string when "placement" is missing, so placementName is then
        // "" and only callbacks for a placement with that name pass the handlers' filter.
        this.placementName = config.optString("placement");
        if (this.appKey != null) {
            this.appKey = this.appKey.trim();
        }
        if (this.placementName != null) {
            this.placementName = this.placementName.trim();
        }

        // Starting the lifecycle here tells the SDK about the activity before any connect or load
        // runs.
        notifyActivityStart();
    }

    @Override
    public final String getNetworkName() {
        return "Tapjoy";
    }

    @Override
    final boolean isSdkAvailable() {
        // Returns true only if all seven SDK classes this adapter reflects on load; any one
        // missing gives false.
        try {
            Class.forName("com.tapjoy.Tapjoy");
            Class.forName("com.tapjoy.TJPlacementVideoListener");
            Class.forName("com.tapjoy.TJConnectListener");
            Class.forName("com.tapjoy.TJPlacement");
            Class.forName("com.tapjoy.TJPlacementListener");
            Class.forName("com.tapjoy.TapjoyConnectFlag");
            Class.forName("com.tapjoy.TJError");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public final boolean isRewardable() {
        return true;
    }

    @Override
    final boolean isOsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    final void loadAd()
    throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
    NoSuchMethodException, InvocationTargetException {
        // Set before connecting, so callbacks from this load see true and end the activity
        // lifecycle once the load result is known.
        TapjoyMediation.mediationActive = true;

        connectTapjoy();
    }

    @Override
    final boolean startSession()
    throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
    NoSuchMethodException, InvocationTargetException {
        // Cleared so connect and request results during a session keep the activity started; the
        // method returns true unless reflection throws first.
        TapjoyMediation.mediationActive = false;

        connectTapjoy();
        return true;
    }

    // ************************************************************************
    // RewardedAd overrides

    @Override
    final boolean isAdReady()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        // Needs a connection, available content and ready content in that order;
        // isContentAvailable may create the placement as a side effect. Any failed check returns
        // false.
        if (isTapjoyConnected() && isContentAvailable()) {
            Object placement = getPlacement();
            if (placement != null) {
                Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
                Method isContentReady = TJPlacement.getMethod("isContentReady");
                return (Boolean) isContentReady.invoke(placement);
            }
        }
        return false;
    }

    @Override
    final void show()
    throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
        Class<?> TJPlacementVideoListener = Class.forName("com.tapjoy.TJPlacementVideoListener");
        // A new video listener proxy is installed on each show, before showContent displays the
        // stored placement's content.
        Method setVideoListener = TJPlacement.getMethod("setVideoListener",
                TJPlacementVideoListener);
        setVideoListener.invoke(placement,
                createProxy(TJPlacementVideoListener, new TJPlacementVideoListenerHandler()));

        Method showContent = TJPlacement.getMethod("showContent");
        showContent.invoke(placement);
    }

    @Override
    final void onActivityStop() {
        notifyActivityStop();
    }

    // ************************************************************************
    // Proxies

    class TJConnectListenerHandler implements InvocationHandler {
        private TapjoyMediation mediation = TapjoyMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
        throws ClassNotFoundException, IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
            String methodName = method.getName();
            ErrorReporter.debug(mediation.formatMessage(String.format("%s called.", methodName), (Object[]) null));

            // Only connect success and failure act; other callbacks just log. On failure the event
            // code is 16 when isNetworkUnavailable returns true and 256 otherwise, reported with
            // ADNETWORK_ERROR.
            switch (methodName) {
                case "onConnectSuccess":
                    requestPlacement();
                    break;

                case "onConnectFailure":
                    int errorType = isNetworkUnavailable() ? 16 : 256;
                    reportEvent(new AdEvent(errorType, "Tapjoy", VAMPError.ADNETWORK_ERROR));

                    if (TapjoyMediation.mediationActive) {
                        notifyActivityStop();
                    }
                    break;
            }
            return null;
        }
    }

    class TJPlacementListenerHandler implements InvocationHandler {
        private TapjoyMediation mediation = TapjoyMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
        throws ClassNotFoundException, IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
            String methodName = method.getName();
            ErrorReporter.debug(mediation.formatMessage(String.format("%s called.", methodName), (Object[]) null));

            // Only these callbacks are checked against the configured placement
            switch (methodName) {
                case "onRequestSuccess":
                case "onRequestFailure":
                case "onContentReady":
                case "onContentDismiss":
                    break;

                default:
                    return null;
            }

            try {
                // The first argument is taken as the placement the callback concerns. Callbacks
                // for a placement whose name differs from placementName are dropped, as are any
                // where the lookup throws, which includes a null name, since equals is called on
                // it.
                Object tjPlacement = args[0];
                Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
                Method getName = TJPlacement.getMethod("getName");
                String pName = (String)getName.invoke(tjPlacement);
                if (!pName.equals(mediation.placementName)) {
                    new StringBuilder("pName:").append(pName)
                            .append(" placementName:").append(mediation.placementName)
                            .append("not equal.");
                    return null;
                }
            } catch (Exception e) {
                ErrorReporter.warn(mediation.formatMessage(e.getMessage(), (Object[]) null));
                return null;
            }

            switch (methodName) {
                case "onRequestSuccess":
                    // Success with no content available reports NO_ADSTOCK under code 256; when
                    // content is available nothing is reported here, and onContentReady reports
                    // instead.
                    if (!mediation.isContentAvailable()) {
                        mediation.reportEvent(new AdEvent(256, "Tapjoy", VAMPError.NO_ADSTOCK));
                        if (TapjoyMediation.mediationActive) {
                            mediation.notifyActivityStop();
                        }
                    }
                    break;

                case "onRequestFailure":
                    // The second callback argument is passed to describeError as the SDK error,
                    // and its text becomes the event's detail message.
                    mediation.reportEvent(new AdEvent(256, "Tapjoy", VAMPError.ADNETWORK_ERROR, new ErrorDetail().setMessage(describeError(args[1]))));

                    if (TapjoyMediation.mediationActive) {
                        mediation.notifyActivityStop();
                    }
                    break;

                case "onContentReady":
                    // Reported with no error; during a load, mediationActive being true, this also
                    // ends the activity lifecycle.
                    mediation.reportEvent(new AdEvent(128, "Tapjoy"));

                    if (TapjoyMediation.mediationActive) {
                        mediation.notifyActivityStop();
                    }
                    break;

                case "onContentDismiss":
                    // Dismissal is reported whatever mediationActive holds and never stops the
                    // activity lifecycle.
                    mediation.reportEvent(new AdEvent(8, "Tapjoy"));
                    break;
            }

            return null;
        }
    }

    /**
     * Handles the placement's video callbacks with the same name filter as the placement handler,
     * but without the mediationActive logic.
     */
    class TJPlacementVideoListenerHandler implements InvocationHandler {
        private TapjoyMediation mediation = TapjoyMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            ErrorReporter.debug(mediation.formatMessage(String.format("%s called.", methodName), (Object[]) null));

            switch (methodName) {
                case "onVideoStart":
                case "onVideoError":
                case "onVideoComplete":
                    break;

                default:
                    return null;
            }

            try {
                Object tjPlacement = args[0];
                Class<?> TJPlacement = Class.forName("com.tapjoy.TJPlacement");
                Method getName = TJPlacement.getMethod("getName");
                String pName = (String)getName.invoke(tjPlacement);
                if (!pName.equals(mediation.placementName)) {
                    new StringBuilder("pName:").append(pName)
                            .append(" placementName:").append(mediation.placementName)
                            .append("not equal.");
                    return null;
                }
            } catch (Exception e) {
                ErrorReporter.warn(mediation.formatMessage(e.getMessage(), (Object[]) null));
                return null;
            }

            switch (methodName) {
                case "onVideoStart":
                    // startNotified and completeNotified act as one-shot guards: each event is
                    // reported only while its flag is true, and the flag is cleared first, so a
                    // repeated onVideoStart yields one event until the flag is set true again.
                    if (!mediation.startNotified) {
                        return null;
                    }

                    mediation.startNotified = false;
                    mediation.reportEvent(new AdEvent(64, "Tapjoy"));
                    break;

                case "onVideoComplete":
                    if (!mediation.completeNotified) {
                        return null;
                    }

                    mediation.completeNotified = false;
                    mediation.reportEvent(new AdEvent(4, "Tapjoy"));
                    break;

                case "onVideoError":
                    // Same code choice as a connect failure: 16 when the network is unavailable,
                    // 256 otherwise.
                    int errorType = mediation.isNetworkUnavailable() ? 16 : 256;
                    mediation.reportEvent(new AdEvent(errorType, "Tapjoy", VAMPError.ADNETWORK_ERROR));
                    break;
            }

            return null;
        }
    }

}
