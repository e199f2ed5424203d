/*
 * Tests the ad SDK's mediation against a local ad server whose placement id selects the response:
 * a normal Tapjoy list, an empty list, a direct placement, an HTTP 500, a failing first network,
 * or a network that never loads. Each VAMP is built with listeners that append one tagged string
 * per callback to a shared list, so a test asserts the exact order of callbacks. Network and id
 * work runs on other threads while callbacks arrive on the main looper, so waitFor alternates
 * idling that looper with short sleeps. Static SDK state such as test mode and consent is restored
 * inside the tests that change it.
 */
package jp.obnotia.vamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mediation half of the ad SDK against the ad server and Tapjoy SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VAMPTest {
    private AdServer server;
    private Activity activity;
    /**
     * Cleared by JUnit per instance, but some tests also clear it mid-test so that later
     * assertions see only the events that followed.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer(0);
        server.start();
        System.setProperty("jp.obnotia.vamp.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted up front so loads run with network access allowed.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A VAMP for the placement whose listeners record what the game would hear. */
    private VAMP vamp(String placementId) {
        VAMP vamp = new VAMP(activity, placementId);
        vamp.setAdListener(new AdLoadListener() {
            // The load outcome is tagged loaded: or loadfailed: with the network name, which lets
            // fallback order be asserted.
            public void onLoadResult(String id, boolean loaded, String adnw, String msg) { events.add((loaded ? "loaded:" : "loadfailed:") + adnw); }
            public void onLoadStart(String id, String adnw) { events.add("start:" + adnw); }
        });
        vamp.setAdErrorListener(new AdShowListener() {
            public void onOpened(String id, String adnw) { events.add("open:" + adnw); }
            public void onNetworkLoadFailed(String id, VAMPError error) { events.add("networkerror:" + error); }
            public void onExpired(String id) { events.add("expired"); }
            public void onClosed(String id, String adnw) { events.add("close:" + adnw); }
            public void onReservedError(VAMPError error, String msg) { events.add("reserved:" + error); }
            public void onCompleted(String id, String adnw) { events.add("reward:" + adnw); }
            public void onFailed(VAMPError error, String msg) { events.add("failed:" + error); }
        });
        return vamp;
    }

    /** Runs the main looper until the condition holds, while HTTP and id threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows up to 1000 rounds of 10 ms, about ten seconds, before the assertion below
        // reports a timeout.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private VAMP loaded(String placementId) throws InterruptedException {
        VAMP vamp = vamp(placementId);
        vamp.load();
        // Readiness, not an event, ends the wait, because a load can report events for several
        // networks first.
        waitFor(vamp::isReady);
        return vamp;
    }

    @Test
    public void loadGetsTheMediationListAndLoadsTapjoy() throws Exception {
        loaded("load");
        assertEquals(List.of("start:Tapjoy", "loaded:Tapjoy"), events);
        // The trailing & shows the placement is followed by further query parameters.
        assertTrue(server.requests().get(0).startsWith("/mediation?placement=load&"));
    }

    @Test
    public void showRewardsThenCloses() throws Exception {
        // Shown from the loaded callback, as the game does when it waits for the ad.
        VAMP vamp = vamp("show");
        // Replacing the load listener means no start or loaded events are recorded, so only the
        // show callbacks appear in the list.
        vamp.setAdListener(new AdLoadListener() {
            public void onLoadResult(String id, boolean loaded, String adnw, String msg) { assertTrue(vamp.show()); }
            public void onLoadStart(String id, String adnw) { }
        });
        vamp.load();
        waitFor(() -> events.contains("close:Tapjoy"));
        assertEquals(List.of("open:Tapjoy", "reward:Tapjoy", "close:Tapjoy"), events);
        // An ad that has been shown and closed is no longer ready.
        assertFalse(vamp.isReady());
    }

    @Test
    public void failedNetworkFallsBackAndSlowNetworkTimesOut() throws Exception {
        VAMP vamp = vamp("timeout");
        vamp.load();
        // Waiting for the Slow start first ensures the fallback has begun before the clock is
        // advanced.
        waitFor(() -> events.contains("start:Slow"));
        // This advances the main looper's virtual clock, so a pending SDK timeout fires without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The unnamed Tapjoy placement fails with ADNETWORK_ERROR, and Slow is then tried and
        // times out, which ends the whole load with MEDIATION_TIMEOUT.
        assertEquals(List.of("start:Tapjoy", "loadfailed:Tapjoy", "networkerror:ADNETWORK_ERROR",
                "start:Slow", "loadfailed:Slow", "networkerror:MEDIATION_TIMEOUT", "failed:MEDIATION_TIMEOUT"), events);
        assertFalse(vamp.isReady());

        events.clear();
        loaded("fallback");
        assertEquals("loaded:Tapjoy", events.get(events.size() - 1));
    }

    @Test
    public void noAdNotMediationAndServerErrorFail() throws Exception {
        for (String placement : new String[]{"noad", "notmediation", "error"}) {
            // The size is captured before each load so that each wait ends on that placement's own
            // single event.
            int count = events.size();
            vamp(placement).load();
            waitFor(() -> events.size() > count);
        }
        assertEquals(List.of("failed:NO_ADNETWORK", "failed:SERVER_ERROR", "failed:SERVER_ERROR"), events);
    }

    @Test
    public void frequencyCapStopsShowsUntilCleared() throws Exception {
        VAMP vamp = vamp("cap");
        // The cap is set before loading; one impression is allowed, with 60 as the time limit that
        // is later found stored in preferences.
        VAMP.setFrequencyCap("cap", 1, 60);
        vamp.load();
        waitFor(vamp::isReady);
        assertTrue(vamp.show());
        // Idling processes the show so the impression is counted before the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        VAMPFrequencyCappedStatus status = VAMP.getFrequencyCappedStatus("cap");
        assertTrue(status.isCapped());
        assertEquals(1, status.getImpressions());
        assertTrue(status.getRemainingTime() > 3500);

        vamp.load();
        waitFor(vamp::isReady);
        events.clear();
        // The ad is ready, yet show() is refused and reports only FREQUENCY_CAPPED.
        assertFalse(vamp.show());
        assertEquals(List.of("failed:FREQUENCY_CAPPED"), events);
        SharedPreferences pref = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
        assertEquals(1, pref.getInt("impression.cap", 0));
        assertEquals(60, pref.getInt("frequencycap/timelimit.cap", 0));

        VAMP.clearFrequencyCap(activity, "cap");
        assertFalse(VAMP.getFrequencyCappedStatus("cap").isCapped());
        assertFalse(pref.contains("impression.cap"));
    }

    @Test
    public void loadedAdExpiresAfter55Minutes() throws Exception {
        VAMP vamp = loaded("expiry");
        // The private field is read by reflection so the expiry can be checked without waiting.
        Field field = VAMPManager.class.getDeclaredField("expirationTask");
        field.setAccessible(true);
        VAMPManager.ExpirationTimerTask task = (VAMPManager.ExpirationTimerTask) field.get(vamp.manager);
        // 3,300,000 ms is 55 minutes, and a 5-second tolerance allows for time spent loading.
        assertEquals(System.currentTimeMillis() + 3300000, task.scheduledExecutionTime(), 5000);
        // Running the task directly stands in for the timer; the idle that follows delivers
        // onExpired on the main looper.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("expired", events.get(events.size() - 1));
        assertFalse(vamp.isReady());
    }

    @Test
    public void consentAndTestModeMarkTheRequest() throws Exception {
        VAMP.setTestMode(true);
        VAMPPrivacySettings.setConsentStatus(VAMPPrivacySettings.ConsentStatus.DENIED);
        // finally restores the static settings even if the first load fails, so they do not leak
        // into the second load or other tests.
        try {
            loaded("consent");
        } finally {
            VAMP.setTestMode(false);
            VAMPPrivacySettings.setConsentStatus(VAMPPrivacySettings.ConsentStatus.ACCEPTED);
        }
        loaded("consent");
        List<String> requests = server.requests();
        assertTrue(requests.get(0), requests.get(0).contains("&test=1&consent=denied&"));
        // With status ACCEPTED set, the request carries consent=unknown.
        assertTrue(requests.get(1), requests.get(1).contains("&test=0&consent=unknown&"));
        // Static consent is left at UNKNOWN for later tests.
        VAMPPrivacySettings.setConsentStatus(VAMPPrivacySettings.ConsentStatus.UNKNOWN);
    }

    @Test
    public void initializeConnectsTheNetworks() throws Exception {
        // A connect without a key leaves the SDK disconnected, whatever earlier tests did.
        Tapjoy.connect(activity, "", new Hashtable<String, String>(), new TJConnectListener() {
            public void onConnectSuccess() { }
            public void onConnectFailure() { }
        });
        assertFalse(Tapjoy.isConnected());
        // The wait ends only once the mediation reply has been handled and Tapjoy has connected.
        VAMP.initializeAdnwSDK(activity, "init");
        waitFor(Tapjoy::isConnected);
        assertTrue(server.requests().get(0).startsWith("/mediation?placement=init&"));
    }
}
