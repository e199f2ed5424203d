package jp.obnotia.vamp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import jp.obnotia.vamp.player.ad.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The video player half of the ad SDK against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VAMPPlayerTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /** What the app does in its onReceive callback. */
    private Runnable onReceive = () -> { };

    @Before
    public void setUp() throws Exception {
        server = new AdServer(0);
        server.start();
        System.setProperty("jp.obnotia.vamp.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Robolectric's MediaPlayer plays a data source it is told about: a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VAMPPlayer player() {
        VAMPPlayer player = new VAMPPlayer(activity);
        player.setPlayerListener(new PlayerListener() {
            public void onReceive(Map<String, String> params) { events.add("receive"); onReceive.run(); }
            public void onFail(Map<String, String> params, VAMPPlayerError err) { events.add("fail:" + err); }
            public void onPlay(Map<String, String> params) { events.add("play"); }
            public void onComplete(Map<String, String> params) { events.add("complete"); }
            public void onClose(Map<String, String> params, boolean cancelled) { events.add("close:" + cancelled); }
        });
        return player;
    }

    /** Runs the main looper until the condition holds, while the HTTP tasks work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The README's example: load a VAST ad from the server, show it, watch it and close its end card. */
    @Test
    public void loadVastShowPlayCompleteClose() throws Exception {
        VAMPPlayer player = player();
        player.loadVAST(server.url() + "/vast?ad=video", null);
        String video = server.url() + "/media/video.mp4";
        // Waits for the end card as well, so the show below starts with the image already cached.
        waitFor(() -> player.isReady() && NetworkStatus.isCached(server.url() + "/media/endcard.png", null));
        assertEquals(List.of("receive"), events);
        // The path is relative, so the tests must run from a directory that contains stubs/media.
        assertEquals(new File("stubs/media/video.mp4").length(), new File(NetworkStatus.cachedPath(video, null)).length());

        assertTrue(player.show(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records startActivity calls, so the test builds the player screen from
        // the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VAMPPlayerActivity screen = Robolectric.buildActivity(VAMPPlayerActivity.class, intent).setup().get();
        // Advancing 2 s carries playback past the end of the one-second clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the video, the end card image fills the screen; tapping it closes the ad.
        View endCard = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(endCard instanceof ImageView);
        endCard.performClick();
        waitFor(() -> events.size() == 4);
        assertEquals(List.of("receive", "play", "complete", "close:false"), events);
        assertTrue(screen.isFinishing());
        assertTrue(server.requests().contains("/media/endcard.png"));
    }

    /** A wrapper is followed to the ad it names. */
    @Test
    public void followsVastWrapper() throws Exception {
        VAMPPlayer player = player();
        player.loadVAST(server.url() + "/vast?ad=wrapper", null);
        waitFor(player::isReady);
        // Request 0 is the wrapper and request 1 the ad it names.
        assertTrue(server.requests().get(1).startsWith("/vast?ad=video"));
    }

    /** No ad in the VAST document, or the server fails: onFail with SERVER_ERROR, and nothing is ready. */
    @Test
    public void noAdOrServerErrorFails() throws Exception {
        for (String ad : new String[] {"noad", "error"}) {
            events.clear();
            VAMPPlayer player = player();
            player.loadVAST(server.url() + "/vast?ad=" + ad, null);
            waitFor(() -> !events.isEmpty());
            assertEquals(List.of("fail:SERVER_ERROR"), events);
            assertTrue(!player.isReady());
        }
    }

    /** Without the INTERNET permission every load fails, the second as well as the first. */
    @Test
    public void missingPermissionFailsEveryLoad() throws Exception {
        // Takes back the INTERNET permission granted in setUp.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        VAMPPlayer player = player();
        player.loadVAST(server.url() + "/vast?ad=video", null);
        waitFor(() -> events.size() == 1);
        player.loadVAST(server.url() + "/vast?ad=video", null);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("fail:SETTING_ERROR", "fail:SETTING_ERROR"), events);
        // Neither load reaches the server.
        assertTrue(server.requests().isEmpty());
    }

    /** A player the app destroys in its receive callback is not ready, and show() refuses it. */
    @Test
    public void destroyedOnReceiveIsNotReady() throws Exception {
        VAMPPlayer player = player();
        // destroy runs inside the receive callback, before the load has finished returning.
        onReceive = player::destroy;
        player.loadVAST(server.url() + "/vast?ad=video", null);
        waitFor(() -> events.contains("receive"));
        assertFalse(player.isReady());
        assertFalse(player.show(activity));
        // Runs anything show posted, so it cannot reach a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user id with an underscore and a media URL with no short extension: cached and found at its path. */
    @Test
    public void cachesUnderUserIdWithUnderscore() {
        // The cache must be set up before cacheStream can write to it.
        assertTrue(NetworkStatus.initCache(activity));
        String url = server.url() + "/media/clip";
        assertTrue(NetworkStatus.cacheStream(url, "user_1", new ByteArrayInputStream(new byte[] {1, 2, 3})));
        assertTrue(NetworkStatus.isCached(url, "user_1"));
        // The three bytes written come back at the path that cachedPath reports.
        assertEquals(3, new File(NetworkStatus.cachedPath(url, "user_1")).length());
    }
}
