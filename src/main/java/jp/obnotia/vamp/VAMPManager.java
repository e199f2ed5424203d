/*
 * Runs the load-and-show cycle for a rewarded-ad placement and enforces a frequency cap for each
 * placement. load() checks the device and setup, then waits for a consent check and an
 * advertising-id lookup. It then requests a mediation list over HTTP, builds one RewardedAd per
 * entry and starts loading at index 0. Every network event comes back through handleEvent, which
 * moves the IDLE, LOADING, LOADED, SHOWING state machine, falls through to the next ad when one
 * fails and notifies the Listener. setLocationId must run before load so that the placement's
 * stored cap values are read into the shared static map, and show() checks and saves that cap
 * before posting the display to the main thread.
 */
package jp.obnotia.vamp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.vamp.util.AdvertisingIdHelper;
import jp.obnotia.vamp.util.ErrorDetail;
import jp.obnotia.vamp.util.ErrorReporter;
import jp.obnotia.vamp.util.HttpRequest;
import jp.obnotia.vamp.mediation.adnw.RewardedAd;
import jp.obnotia.vamp.player.ad.NetworkStatus;

/**
 * Coordinates one rewarded-ad placement: a single load fetches the mediation list, then tries
 * networks in order until one reports loaded. Frequency caps are kept in a static map keyed by
 * trimmed placement id and mirrored to the "jp.obnotia.vamp" SharedPreferences file.
 */
class VAMPManager {
    /**
     * States advance only one step at a time in declaration order, or drop back to IDLE, because
     * setState compares ordinals; reordering these constants changes which transitions are
     * accepted.
     */
    enum VAMPState {
        IDLE,
        LOADING,
        LOADED,
        SHOWING
    }

    /**
     * Every callback is made from handleEvent and is filtered by the current state. onLoaded is
     * called with ready=false each time one network fails, even when mediation then goes on to the
     * next ad.
     */
    interface Listener {
        void onStateChanged(VAMPState oldState, VAMPState newState);

        void onStartLoading(String locationId, AdEvent event);

        void onLoaded(String locationId, AdEvent event, boolean ready);

        void onFailed(String locationId, AdEvent event);

        void onCompleted(String locationId, AdEvent event);

        void onClosed(String locationId, AdEvent event);

        void onExpired(String locationId, AdEvent event);
    }

    /**
     * Runs once on the Timer thread and relays the work to a Handler, so handleEvent runs on the
     * thread that created the task. The weak reference lets the manager be collected while the
     * timer is still pending; if it is gone, nothing is reported.
     */
    static class ExpirationTimerTask extends TimerTask {
        /**
         * new Handler() binds to the Looper of the constructing thread, which is whichever thread
         * delivered the loaded event to handleEvent; building it on a thread without a Looper
         * throws.
         */
        private Handler handler = new Handler();
        private WeakReference<VAMPManager> managerRef;

        ExpirationTimerTask(VAMPManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            final ExpirationTimerTask task = this;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    VAMPManager manager = task.managerRef.get();
                    if (manager != null) {
                        ErrorReporter.info("Expired.");
                        AdEvent event = new AdEvent(32, "VAMP");
                        manager.handleEvent(event);
                    }

                    task.cancel();
                }
            });
        }
    }

    /**
     * Guards the static frequency-cap map, the FrequencyCap objects in it and the consentRequired
     * flag, all of which are shared by every manager.
     */
    static final Object lock = new Object();
    Activity activity;
    String locationId;
    /**
     * Starts at IDLE and is only ever changed through setState.
     */
    VAMPState state = VAMPState.IDLE;
    /**
     * Holds the ads in mediation order. adIndex points at the ad being loaded or shown. The list
     * is emptied by releaseAds before each new mediation list and on reset.
     */
    ArrayList<RewardedAd> ads = new ArrayList<>();
    int adIndex = 0;
    private Listener listener;
    private Timer expirationTimer = null;
    private ExpirationTimerTask expirationTask = null;

    /**
     * This per-network load timeout is shared by all managers. It is read once for each mediation
     * response and converted to milliseconds for every RewardedAd built from that response.
     */
    static int mediationTimeoutSeconds = 15;

    /**
     * Holds the last result of the consent check. When it is true, the request URL carries the
     * DENIED consent status.
     */
    static boolean consentRequired = false;

    /**
     * Builds the preference key for one placement; for example, joinKey("impression", "abc") gives
     * "impression.abc".
     */
    private static String joinKey(String key, String placementId) {
        return key + "." + placementId;
    }

    VAMPManager(final Activity activity, final Listener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Ignores a repeat of the current state and any skipped step: from IDLE, LOADED is refused
     * because its ordinal is 2, not 1. IDLE is always accepted. The listener is told the old state
     * before the field changes.
     */
    private void setState(VAMPState state) {
        if (state != this.state) {
            if (state == VAMPState.IDLE || state.ordinal() == this.state.ordinal() + 1) {
                if (this.listener != null) {
                    this.listener.onStateChanged(this.state, state);
                }
                this.state = state;
            }
        }
    }

    /**
     * Clamps the value to 5..60 seconds: 3 becomes 5, 90 becomes 60 and 20 stays 20.
     */
    static void setMediationTimeout(int timeoutSeconds) {
        mediationTimeoutSeconds = Math.min(Math.max(5, timeoutSeconds), 60);
    }

    /**
     * Removes every key in the preferences file, not only the frequency-cap keys, and then empties
     * the in-memory map for all placements.
     */
    static void clearAll(Context context) {
        if (context == null) {
            ErrorReporter.error("context is null.");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Map<String, ?> items = pref.getAll();
        if (items.size() > 0) {
            for (String key : items.keySet()) {
                editor.remove(key);
            }
            // commit writes synchronously, so the file is already empty when this method returns.
            editor.commit();
        }

        synchronized (lock) {
            frequencyCaps.clear();
        }
    }

    static void clearFrequencyCap(Context context, String locationId) {
        if (context == null) {
            ErrorReporter.error("context is null");
            return;
        }

        if (locationId == null) {
            ErrorReporter.error("placementId is null.");
            return;
        }

        // The id is trimmed so that " abc " and "abc" share the same keys and map entry, matching
        // how setLocationId stores it.
        locationId = locationId.trim();
        if (locationId.isEmpty()) {
            ErrorReporter.error("placementId is empty.");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // These four keys are the ones written by show and by the impression step in handleEvent.
        editor.remove(joinKey("frequencycap/impressions", locationId));
        editor.remove(joinKey("frequencycap/timelimit", locationId));
        editor.remove(joinKey("frequencycap/starttime", locationId));
        editor.remove(joinKey("impression", locationId));
        editor.commit();

        synchronized (lock) {
            // Once the map entry is removed, setFrequencyCap accepts new limits for this
            // placement.
            frequencyCaps.remove(locationId);
        }
    }

    /**
     * Accepts impressions of 1 or more and minutes from 1 to 1440, which is one day. A call is
     * refused while the existing cap has already counted impressions, so limits can change only
     * after clearFrequencyCap. The limits are kept in memory here and reach preferences only on
     * the next show.
     */
    static void setFrequencyCap(String locationId, int impressions, int minutes) {
        if (locationId == null) {
            ErrorReporter.error("placementId is null.");
            return;
        }

        locationId = locationId.trim();
        if (locationId.isEmpty()) {
            ErrorReporter.error("placementId is empty.");
            return;
        }

        if (impressions <= 0) {
            ErrorReporter.error("impressions must be not less than 1.");
            return;
        }

        if (minutes <= 0 || minutes > 1440) {
            ErrorReporter.error("minutes must be an integer between 1 and 1440.");
            return;
        }

        FrequencyCap frequencyCap = frequencyCaps.get(locationId);
        if (frequencyCap == null) {
            frequencyCap = new FrequencyCap();
        } else if (frequencyCap.getImpressions() > 0) {
            ErrorReporter.error("FrequencyCap has already been set. Please call clearFrequencyCap method before call this method.");
            return;
        }

        synchronized (lock) {
            frequencyCap.setImpressionLimit(impressions);
            frequencyCap.setTimeLimit(minutes);
            frequencyCaps.put(locationId, frequencyCap);
            StringBuilder sb = new StringBuilder();
            sb.append("setFrequencyCap succeed. ");
            sb.append("impressionLimit:").append(frequencyCap.getImpressionLimit()).append(" ");
            sb.append("timeLimit:").append(frequencyCap.getTimeLimit());
        }
    }

    /**
     * Trims and stores the placement id. When an activity is present, it makes sure a map entry
     * exists and overwrites its limits, count and start time with the stored values, using 0 for
     * any missing key. Values set in memory by setFrequencyCap but not yet saved by show are
     * therefore replaced here. An id that trims to empty is stored as-is and is rejected later by
     * checkRequirements.
     */
    final void setLocationId(String locationId) {
        if (locationId == null) {
            ErrorReporter.error("locationId is null.");
            return;
        }

        this.locationId = locationId.trim();

        if (activity != null) {
            // STEP 1 ) FrequencyCapの設定値をSharedPreferencesから読み込む
            FrequencyCap frequencyCap = frequencyCaps.get(this.locationId);
            SharedPreferences pref = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
            synchronized (lock) {
                if (frequencyCap == null) {
                    frequencyCap = new FrequencyCap();
                    frequencyCaps.put(this.locationId, frequencyCap);
                }

                if (pref != null) { //And Load it
                    frequencyCap.setImpressionLimit(pref.getInt(joinKey("frequencycap/impressions", this.locationId), 0));
                    frequencyCap.setTimeLimit(pref.getInt(joinKey("frequencycap/timelimit", this.locationId), 0));
                    frequencyCap.setImpressions(pref.getInt(joinKey("impression", this.locationId), 0));
                    frequencyCap.setStartTime(pref.getLong(joinKey("frequencycap/starttime", this.locationId), 0));

                    StringBuilder sb = new StringBuilder();
                    sb.append("VAMP Preference has been loaded. ");
                    sb.append("frequencyCapImpression:").append(frequencyCap.getImpressionLimit()).append(" ");
                    sb.append("frequencyCapTimeLimit:").append(frequencyCap.getTimeLimit()).append(" ");
                    sb.append("impression:").append(frequencyCap.getImpressions()).append(" ");
                    sb.append("frequencyCapStartTime:").append(frequencyCap.getStartTime());
                }
            }
        }
    }

    /**
     * Returns an all-zero, uncapped status when the placement has no entry or isSet is false. When
     * the time window has run out, the reported count is 0, while the count held in the map stays
     * until show or resetFrequencyCap clears it.
     */
    static VAMPFrequencyCappedStatus getFrequencyCapStatus(String locationId) {
        if (locationId == null) {
            ErrorReporter.error("placementId is null.");
            return null;
        }

        locationId = locationId.trim();

        FrequencyCap frequencyCap = frequencyCaps.get(locationId);
        if (frequencyCap == null || !frequencyCap.isSet()) {
            return new VAMPFrequencyCappedStatus(false, 0, 0, 0, 0);
        }

        boolean isCapped = frequencyCap.isCapped();
        int impressions = frequencyCap.getImpressions();
        int impressionLimit = frequencyCap.getImpressionLimit();
        int timeLimit = frequencyCap.getTimeLimit();
        int remainingTime = frequencyCap.getRemainingTime();
        if (remainingTime <= 0) {
            impressions = 0;
        }
        return new VAMPFrequencyCappedStatus(isCapped, impressions, impressionLimit, timeLimit, remainingTime);
    }

    /**
     * Zeroes only the in-memory count and start time; the limits stay. Preferences change only
     * when show or the next impression saves them.
     */
    static void resetFrequencyCap(String locationId) {
        if (locationId == null) {
            ErrorReporter.error("placementId is null.");
            return;
        }

        locationId = locationId.trim();
        if (locationId.isEmpty()) {
            ErrorReporter.error("placementId is empty.");
            return;
        }

        FrequencyCap frequencyCap = frequencyCaps.get(locationId);
        synchronized (lock) {
            if (frequencyCap != null) {
                frequencyCap.setImpressions(0);
                frequencyCap.setStartTime(0);
            }
        }
    }

    private static boolean isLoading(VAMPState vampState) {
        return vampState == VAMPState.LOADING;
    }

    /**
     * A call is refused while LOADING or SHOWING. From LOADED the state drops back to IDLE first,
     * so a loaded ad is replaced by a new load. Requirements are checked synchronously; the rest
     * runs in nested callbacks: consent check, then advertising id, then the HTTP request.
     */
    final void load() {
        if (this.state == VAMPState.LOADING) {
            ErrorReporter.debug("Loading has already been called. The current vampState is LOADING.");
            return;
        } else if (this.state == VAMPState.SHOWING) {
            ErrorReporter.debug("Loading has already been called. The current vampState is SHOWING.");
            return;
        }
        setState(VAMPState.IDLE);

        // When the check fails, checkRequirements has already passed an error event to
        // handleEvent.
        if (!checkRequirements(activity, locationId)) {
            return;
        }

        // 同意が必要な場合はNPAフラグを立ててリクエストをする
        VAMPPrivacySettings.checkConsentRequired(new VAMPPrivacySettings.ConsentListener() {
            @Override
            public void onRequired(boolean consentRequired) {
                // The flag is static, so one manager's consent result applies to the next request
                // made by any manager.
                synchronized (lock) {
                    VAMPManager.consentRequired = consentRequired;
                }

                AdvertisingIdHelper.load(activity, new AdvertisingIdHelper.Callback() {
                    @Override
                    public void onLoaded(AdvertisingIdClient.Info advertisingIdInfo) {
                        final VAMPManager manager = VAMPManager.this;
                        ErrorReporter.info("Start requestAd.");
                        // The state turns LOADING only after the advertising id has loaded, so any
                        // error event raised before this point is handled while the state is IDLE.
                        setState(VAMPState.LOADING);

                        String url;
                        final boolean isTestMode = VAMP.isTestMode();
                        int width = 0;
                        int height = 0;
                        String orientation = "";
                        if (manager.activity != null) {
                            final Resources res = manager.activity.getResources();
                            DisplayMetrics displayMetrics = res.getDisplayMetrics();
                            // Converts pixels to density-independent units with rounding: 1080 px
                            // at density 2.625 gives 411.43, plus 0.5 gives 411.93, truncated to
                            // 411.
                            width = (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5f);
                            height = (int) (displayMetrics.heightPixels / displayMetrics.density + 0.5f);

                            final int deviceOrientation = res.getConfiguration().orientation;
                            // Any orientation other than landscape or portrait leaves the string
                            // empty.
                            if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                orientation = "landscape";
                            } else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                orientation = "portrait";
                            }
                        }
                        try {
                            // Only DENIED or UNKNOWN can be sent from here; this request never
                            // reports consent as given.
                            final VAMPPrivacySettings.ConsentStatus consentStatus = VAMPManager.consentRequired ?
                                    VAMPPrivacySettings.ConsentStatus.DENIED : VAMPPrivacySettings.ConsentStatus.UNKNOWN;
                            url = MediationConfig.buildRequestUrl(manager.activity, manager.locationId, null, null, isTestMode, consentStatus, width, height, orientation);
                        } catch (Exception e) {
                            AdEvent errorEvent = new AdEvent(16, "VAMP", VAMPError.UNKNOWN);
                            manager.handleEvent(errorEvent);
                            return;
                        }
                        new StringBuilder("requestAd() ").append(url);

                        MediationConfig.execute(new HttpRequest(url, new HttpRequest.Callback() {
                            @Override
                            public void onSuccess(int responseCode, String response) {
                                ErrorReporter.info("HTTP request succeeded.");

                                // A response that is not a mediation list, or that holds no ad,
                                // ends the load with an error event and leaves the previous ad
                                // list untouched.
                                MediationResponse mediation = new MediationResponse(MediationConfig.parse(response));

                                if (mediation.isNotMediation()) {
                                    String errorMessage = "Received response is not mediation. [PlacementId:" + manager.locationId + "]";
                                    ErrorReporter.error(errorMessage);
                                    AdEvent errorEvent = new AdEvent(
                                            16,
                                            "VAMP",
                                            VAMPError.SERVER_ERROR,
                                            new ErrorDetail().setMessage(errorMessage));
                                    manager.handleEvent(errorEvent);
                                    return;
                                }

                                if (mediation.isNoAd()) {
                                    ErrorReporter.info("Received NoAd.");
                                    AdEvent errorEvent = new AdEvent(
                                            16,
                                            "VAMP",
                                            VAMPError.NO_ADNETWORK);
                                    manager.handleEvent(errorEvent);
                                    return;
                                }

                                // Release cached ads
                                manager.releaseAds();

                                ArrayList<MediationConfig> configs = mediation.getConfigs();
                                StringBuilder sb = new StringBuilder();
                                // Mediation restarts from the first entry of the new list.
                                manager.adIndex = 0;
                                long timeout = mediationTimeoutSeconds * 1000;
                                // One listener is shared by all ads, so every network event flows
                                // through handleEvent.
                                RewardedAd.EventListener eventListener = new RewardedAd.EventListener() {
                                    @Override
                                    public void onEvent(AdEvent adEvent) {
                                        manager.handleEvent(adEvent);
                                    }
                                };

                                ArrayList<String> ids = new ArrayList<>(configs.size());
                                ArrayList<String> log = new ArrayList<>(configs.size());

                                // An entry whose builder throws is logged and skipped, so the ad
                                // list can be shorter than the config list.
                                for (MediationConfig config : configs) {
                                    RewardedAd ad;
                                    try {
                                        ad = new RewardedAd.Builder(manager.activity, config)
                                                .setListener(eventListener)
                                                .setTimeout(timeout)
                                                .build();
                                    } catch (RewardedAd.RewardedAdException e) {
                                        ErrorReporter.error(e.getMessage());
                                        continue;
                                    }

                                    String adnwName = ad.getNetworkName();
                                    ids.add(MediationConfig.buildEntry(adnwName, config.getId()));
                                    log.add("(" + adnwName + " weight:" + config.getWeight() + " ready:" + ad.isReady() + ")");
                                    manager.ads.add(ad);
                                }

                                for (int i = 0, size = log.size(); i < size; i++) {
                                    sb.append(log.get(i));
                                    if (i < size - 1) {
                                        sb.append(",");
                                    }
                                }
                                ErrorReporter.info(sb.toString());

                                // Load the first ad.
                                if (!manager.loadAd(manager.adIndex)) {
                                    manager.handleEvent(new AdEvent(16, "VAMP", VAMPError.NO_ADSTOCK,
                                            new ErrorDetail().setMessage("startMediation failed.")));
                                }
                            }

                            @Override
                            public void onError(Exception e, int trials, String reason) {
                                ErrorReporter.warn("HTTP request failed.");
                                AdEvent errorEvent = new AdEvent(
                                        16,
                                        "VAMP",
                                        VAMPError.SERVER_ERROR,
                                        new ErrorDetail().setMessage("HTTP request failed."));
                                manager.handleEvent(errorEvent);
                            }

                            @Override
                            public void onCancelled() {
                            }
                        }), new String[0]);
                    }
                });
            }
        });
    }

    /**
     * Cancels and clears both the Timer and its task, and does nothing when neither is pending.
     */
    private void cancelTimers() {
        if (this.expirationTimer != null) {
            this.expirationTimer.cancel();
            this.expirationTimer = null;
        }
        if (this.expirationTask != null) {
            this.expirationTask.cancel();
            this.expirationTask = null;
        }
    }

    /**
     * Dispatches events from the networks and from this class. Several branches can run for a
     * single event. A closed event returns early, and so do most load-failed events. A timeout
     * with no usable ad left is instead replaced by a new VAMP event carrying MEDIATION_TIMEOUT
     * and continues through the checks below.
     */
    final void handleEvent(AdEvent event) {
        // onStartLoading is forwarded only while LOADING, so a start event raised by loadAd during
        // any other state is dropped.
        if (event.isStartLoading() && listener != null) {
            if (state == VAMPState.LOADING) {
                listener.onStartLoading(locationId, event);
            }
        }

        // A loaded event, which loadAd also raises for an ad that is already ready, moves LOADING
        // to LOADED. It then arms a 55-minute expiry, cancelling any earlier timer first so that
        // only one is ever pending.
        if (event.isLoaded()) {
            if (listener != null && isLoading(state)) {
                listener.onLoaded(locationId, event, true);
            }
            setState(VAMPState.LOADED);

            cancelTimers();
            expirationTimer = MediationConfig.resetTimer(expirationTimer);
            expirationTask = new ExpirationTimerTask(this);
            expirationTimer.schedule(expirationTask, 3300000); // 55 * 60 * 1000
        }

        if (event.isLoadFailed()) {
            if (listener != null && isLoading(state)) {
                listener.onLoaded(locationId, event, false);
            }

            // On a timeout the search skips ahead to the next ad whose isUsable is true. For
            // example, with adIndex 0, ad 1 unusable and ad 2 usable, index becomes 2 and loading
            // starts there.
            if (event.getError() == VAMPError.MEDIATION_TIMEOUT) {
                int index = -1;
                for (int i = adIndex + 1, size = ads.size(); i < size; i++) {
                    if (ads.get(i).isUsable()) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    event = new AdEvent(16, "VAMP", VAMPError.MEDIATION_TIMEOUT);
                } else {
                    adIndex = index;
                    loadAd(adIndex);
                    return;
                }
            } else {
                // Any other load failure that arrives while IDLE, such as a late callback after a
                // reset, is logged and dropped.
                if (state == VAMPState.IDLE) {
                    ErrorReporter.info("LoadFailed called. The current vampState is IDLE.");
                    return;
                }

                // Moves to the next ad. Once adIndex passes the end, loadAd returns false and a
                // NO_ADSTOCK event is handled recursively.
                if (!loadAd(++adIndex)) {
                    handleEvent(new AdEvent(
                            16,
                            "VAMP",
                            VAMPError.NO_ADSTOCK,
                            new ErrorDetail().setMessage("Failed to all adnetwork.")));
                }
                return;
            }
        }

        if (event.isFailed()) {
            // While SHOWING, only USER_CANCEL and NEED_CONNECTION failures reach the listener;
            // reset runs for every failure either way.
            if (listener != null && (state != VAMPState.SHOWING ||
                    event.getError() == VAMPError.USER_CANCEL || event.getError() == VAMPError.NEED_CONNECTION)) {
                listener.onFailed(locationId, event);
            }
            reset();
        }

        if (event.isCompleted()) {
            // Completion is reported during SHOWING and also during IDLE, so a completion that
            // arrives after a close has reset the state is still delivered.
            if (listener != null && (state == VAMPState.SHOWING || state == VAMPState.IDLE)) {
                listener.onCompleted(locationId, event);
            }
        }

        // A closed event always reaches the listener, then the manager resets and returns,
        // skipping the expiry and impression steps.
        if (event.isClosed()) {
            if (listener != null) {
                listener.onClosed(locationId, event);
            }
            reset();
            return;
        }

        if (event.isExpired()) {
            // Expiry reaches the listener only while LOADED, but reset runs in every case.
            if (listener != null && (state == VAMPState.LOADED)) {
                listener.onExpired(locationId, event);
            }
            reset();
        }

        // FrequencyCapへインプレッションを送る
        if (event.isImpression()) {
            // Each impression increments the count under the lock, and the first impression in a
            // window stamps the start time. With a limit of 3, impressions one to three raise the
            // count to 3, while the start time is set only at the first.
            FrequencyCap frequencyCap = frequencyCaps.get(locationId);
            if (frequencyCap != null && frequencyCap.isSet()) {
                synchronized (lock) {
                    int impressions = frequencyCap.getImpressions();
                    frequencyCap.setImpressions(++impressions);
                    ErrorReporter.info("FrequencyCap " + impressions);

                    if (impressions == 1) {
                        frequencyCap.setStartTime(System.currentTimeMillis());
                    }
                }

                //And Save it to preference.
                if (activity != null) {
                    SharedPreferences pref = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if (editor != null) {
                        editor.putInt(joinKey("impression", locationId), frequencyCap.getImpressions());
                        editor.putLong(joinKey("frequencycap/starttime", locationId), frequencyCap.getStartTime());
                        editor.apply();
                    }
                }
            }
        }
    }

    /**
     * This map is shared by all managers and keyed by the trimmed placement id. It lasts for the
     * process, and only setLocationId refills it from preferences.
     */
    private static HashMap<String, FrequencyCap> frequencyCaps = new HashMap<>();

    /**
     * Releases each ad and then empties the list. adIndex is left unchanged, which is why loadAd
     * and show check it against the list size.
     */
    final void releaseAds() {
        for (RewardedAd ad : ads) {
            ad.release();
        }
        ads.clear();
    }

    /**
     * Returns to IDLE, drops all ads and stops the expiry timer; it is called after a failure, a
     * close and an expiry.
     */
    final void reset() {
        setState(VAMPState.IDLE);

        releaseAds();
        cancelTimers();
    }

    /**
     * The checks run in a fixed order and the first failure wins: OS version, an activity that
     * exists and is not finishing, both permissions, network, Play services, and then the
     * placement id. The matching error event is passed to handleEvent and false is returned.
     */
    final boolean checkRequirements(Activity activity, String locationId) {
        AdEvent errorEvent;
        String error;

        if (Build.VERSION.SDK_INT < VAMP.SupportedOSVersion()) {
            error = "Supported API is " + VAMP.SupportedOSVersion() + " or higher.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.NOT_SUPPORTED_OS_VERSION,
                    new ErrorDetail().setMessage(error));
        } else if (activity == null) {
            ErrorReporter.error("VAMP must have activity instance.");
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.INVALID_PARAMETER,
                    new ErrorDetail().setMessage("VAMP must have activity instance."));
        } else if (activity.isFinishing()) {
            error = "Parent activity of VAMP have finished.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.INVALID_PARAMETER,
                    new ErrorDetail().setMessage(error));
        } else if (activity.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                || activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            error = "android.permission.INTERNET or android.permission.ACCESS_NETWORK_STATE missing in AndroidManifest.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.SETTING_ERROR,
                    new ErrorDetail().setMessage(error));
        } else if (!NetworkStatus.isOnline(activity)) {
            error = "Need network connection.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.NEED_CONNECTION,
                    new ErrorDetail().setMessage(error));
        } else if (!AdvertisingIdHelper.isAvailable()) {
            error = "Please get the Google Play services SDK to show ads.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.SETTING_ERROR,
                    new ErrorDetail().setMessage(error));
        } else if (locationId == null || locationId.isEmpty()) {
            error = "locationId is not set.";
            ErrorReporter.error(error);
            errorEvent = new AdEvent(
                    16,
                    "VAMP",
                    VAMPError.INVALID_PARAMETER,
                    new ErrorDetail().setMessage(error));
        } else {
            return true;
        }
        handleEvent(errorEvent);
        return false;
    }

    /**
     * 広告をセットする。ロード済みならLOADED、未ロードならロード後にLOADEDになる。
     *
     * @param index 広告のインデックス
     * @return 広告が存在する場合はtrue
     */
    private boolean loadAd(int index) {
        // Returns false only when index is past the end, which callers treat as no ad left. For an
        // ad that is already ready, the loaded event is raised before this method returns, so the
        // state can already be LOADED.
        if (index >= ads.size()) {
            return false;
        }

        RewardedAd ad = ads.get(index);
        String adNetworkName = ad.getNetworkName();

        ErrorReporter.debug(String.format("Start loading %s. [%s]", adNetworkName, ad.isReady() ? "READY" : "NOT READY"));

        // The start event goes out before any loading, so listeners see it even for an ad that is
        // already ready.
        AdEvent startEvent = new AdEvent(1, adNetworkName);
        handleEvent(startEvent);

        if (ad.isReady()) {
            AdEvent readyEvent = new AdEvent(128, adNetworkName);
            handleEvent(readyEvent);
        } else {
            // The boolean is only logged; success or failure arrives later as an event through the
            // shared listener.
            boolean isLoading = ad.load();
            ErrorReporter.info(String.format("Load %s. [%s]", adNetworkName, isLoading ? true : false));
        }

        return true;
    }

    /**
     * Works only in LOADED; any other state raises NOT_LOADED_AD and returns false. A true result
     * means the display was posted to the main thread, not that the ad has appeared.
     */
    final boolean show() {
        if (this.state == VAMPState.LOADED) {
            if (this.activity == null || this.activity.isFinishing()) {
                ErrorReporter.error("activity is null or finishing.");
                handleEvent(new AdEvent(
                        16,
                        "VAMP",
                        VAMPError.INVALID_PARAMETER,
                        new ErrorDetail().setMessage("activity is null or finishing.")));
                return false;
            }

            final FrequencyCap frequencyCap = frequencyCaps.get(locationId);
            if (frequencyCap != null && frequencyCap.isSet()) {
                // STEP 2 ) 残りの有効時間が0以下の場合はリセット値をセット
                synchronized (lock) {
                    // A window whose remaining time has run out is cleared before the cap check,
                    // so the check below sees a fresh count and the placement can show again.
                    if (frequencyCap.getRemainingTime() <= 0) {
                        //全リセット
                        frequencyCap.setImpressions(0);
                        frequencyCap.setStartTime(0);
                    }
                }

                // STEP 3 ) これまでの表示回数と、開始時刻をSharedPreferencesへ保存する
                if (activity != null) {
                    // All four values, limits included, are written here; this is where limits set
                    // by setFrequencyCap first reach preferences.
                    SharedPreferences pref = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if (editor != null) {
                        editor.putInt(joinKey("impression", locationId), frequencyCap.getImpressions());
                        editor.putInt(joinKey("frequencycap/timelimit", locationId), frequencyCap.getTimeLimit());
                        editor.putInt(joinKey("frequencycap/impressions", locationId), frequencyCap.getImpressionLimit());
                        editor.putLong(joinKey("frequencycap/starttime", locationId), frequencyCap.getStartTime());
                        editor.apply();
                    }
                }

                // STEP 4 ) キャップを越えていたらFREQUENCY_CAPPEDエラーを返す
                if (frequencyCap.isCapped()) {
                    ErrorReporter.info("Frequency capped.");
                    AdEvent failedEvent = new AdEvent(
                            16,
                            "VAMP",
                            VAMPError.FREQUENCY_CAPPED,
                            new ErrorDetail().setMessage("Frequency capped."));
                    handleEvent(failedEvent);
                    return false;
                }
            }
            // The state becomes SHOWING before the post, so a second show call is refused with
            // NOT_LOADED_AD.
            setState(VAMPState.SHOWING);

            new StringBuilder("VAMPManager#show ").append(activity.toString());
            final VAMPManager manager = this;
            // The display is posted to the main thread. The index is checked again there because a
            // reset may have emptied the ad list in the meantime.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.adIndex >= manager.ads.size()) {
                        return;
                    }

                    // The expiry timer is stopped just before display so that a showing ad is not
                    // expired.
                    manager.cancelTimers();
                    RewardedAd ad = manager.ads.get(manager.adIndex);
                    ad.show(manager.activity);
                }
            });
            return true;
        } else {
            handleEvent(new AdEvent(16, "VAMP", VAMPError.NOT_LOADED_AD));
            return false;
        }
    }
}
