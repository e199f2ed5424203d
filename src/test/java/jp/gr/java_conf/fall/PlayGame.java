package jp.gr.java_conf.fall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * The start command, not a test (surefire's default run leaves it out): launches MainActivity on a
 * 360x640 dp phone screen with native graphics and the ad server stand-in, lets the game run in
 * real time, performs the steps given in -Dsteps and writes the screen after each step to
 * target/screens/step-NN.png (step-00 is the screen at launch).
 *
 * mvn -B test -Dtest=PlayGame -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="wait 3000; tap 180 500"
 *
 * Steps, separated by ';', coordinates in dp (0,0 is the top left, 360x640 the screen):
 * wait MS; tap X Y; swipe X1 Y1 X2 Y2 [MS] (MS defaults to 300).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
    private float density;
    // The real time up to which the main looper's clock has been moved on.
    private long last;

    @Test
    public void play() throws Exception {
        // Robolectric's MediaPlayer only prepares a data source it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // As a device does on install, grant the manifest's normal permissions (the ad SDK checks them).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AdServer server = new AdServer(0);
        server.start();
        System.setProperty("jp.obnotia.vamp.server", server.url());
        try {
            play(Robolectric.buildActivity(Class.forName("jp.gr.java_conf.fall.MainActivity").asSubclass(Activity.class)).setup().get());
        } finally {
            server.stop();
        }
    }

    private void play(Activity activity) throws Exception {
        last = System.currentTimeMillis();
        density = activity.getResources().getDisplayMetrics().density;
        File dir = new File("target/screens");
        dir.mkdirs();
        // Old screens are removed, so the folder holds only this run's steps.
        for (File old : dir.listFiles()) old.delete();
        // Half a second so step-00 shows the launched screen.
        run(500);
        save(activity, new File(dir, "step-00.png"));
        int n = 0;
        for (String step : System.getProperty("steps", "wait 3000").split(";")) {
            String[] a = step.trim().split("\\s+");
            // Empty segments, as after a trailing ';', are skipped.
            if (a[0].isEmpty()) continue;
            if (a[0].equals("wait") && a.length == 2) {
                run(Long.parseLong(a[1]));
            } else if (a[0].equals("tap") && a.length == 3) {
                // A tap is a 50 ms touch in one place: 3 moves at the same point.
                touch(dp(a[1]), dp(a[2]), dp(a[1]), dp(a[2]), 50);
            } else if (a[0].equals("swipe") && (a.length == 5 || a.length == 6)) {
                touch(dp(a[1]), dp(a[2]), dp(a[3]), dp(a[4]), a.length == 6 ? Long.parseLong(a[5]) : 300);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // 100 ms after each step, so its screen shows the effect.
            run(100);
            save(activity, new File(dir, String.format("step-%02d.png", ++n)));
        }
    }

    private float dp(String value) {
        // dp to pixels: at xxhdpi, density 3, so 180 dp is 540 px.
        return Float.parseFloat(value) * density;
    }

    /** Lets ms of real time pass, running the main looper's due work as the game threads run. */
    private void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // do-while: one 10 ms sleep and looper run even when ms is 0.
        do {
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
    }

    /** A finger down at (x1,y1), moved to (x2,y2) over ms, and up there. */
    private void touch(float x1, float y1, float x2, float y2, long ms) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        inject(down, MotionEvent.ACTION_DOWN, x1, y1);
        // One move per 16 ms: 300 ms gives 18 moves of 16 ms each; under 16 ms gives none.
        int moves = (int) (ms / 16);
        for (int i = 1; i <= moves; i++) {
            run(ms / moves);
            // Move i goes i/moves of the way, so the last lands exactly on (x2,y2).
            inject(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
        }
        // With no moves the whole time passes between DOWN and UP.
        if (moves == 0) run(ms);
        inject(down, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void inject(long down, int action, float x, float y) {
        // Every event takes the DOWN's time as down time, so they form one gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        ShadowUiAutomation.injectInputEvent(event);
        event.recycle();
    }

    /** Writes the screen as a PNG: the game, and any dialog shown over it. */
    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // As a device's hardware canvas: no density, so the game's unscaled bitmaps keep their size.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        decor.draw(canvas);
        // decor.draw covers only the activity's window; each shown dialog is drawn over it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim as a black layer: dimAmount 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
            }
            int[] at = new int[2];
            // Each dialog is drawn at its window's offset on screen.
            view.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            view.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
