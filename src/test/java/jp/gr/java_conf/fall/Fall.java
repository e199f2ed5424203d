package jp.gr.java_conf.fall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: starts MainActivity as the program does (the app's files stay between starts of
 * one test, as across a restart) and drives its GameView: touches dispatched to the view, waits
 * in real time for the game's threads while the main looper runs, and GameView's state (private
 * members by reflection).
 */
final class Fall {
    final MainActivity activity;
    final GameView view;
    /**
     * Real time up to which the main looper's clock has been moved; idle() moves it on by the gap
     * since.
     */
    private long clock = System.currentTimeMillis();

    private Fall(MainActivity activity) {
        this.activity = activity;
        // GameView must be the first child of the content view, or this cast fails.
        this.view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts the activity and waits for the loader thread to leave phase -1. */
    static Fall start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Robolectric's MediaPlayer only prepares a data source it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Fall game = new Fall(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The main looper stays still until the save files are read, so no ad callback comes first.
        for (int i = 0; i < 4000 && game.view.phase == -1; i++) {
            Thread.sleep(5);
        }
        assertTrue("loaded", game.view.phase != -1);
        return game;
    }

    /** Writes the save files as a game would leave them: plays left, then each camp's best. */
    static void seed(int plays, int... campBests) throws Exception {
        // A fresh activity each time; the files it writes stay for the next start in the same
        // test.
        Fall game = start();
        // Set before writeSaveData so the plays left go into the written file.
        game.set("liftRate", plays);
        game.call("writeSaveData");
        for (int stage = 0; stage < campBests.length; stage++) {
            // saveScore reads the stage field, so it is set before each call.
            game.set("stage", stage);
            game.call("saveScore", campBests[stage]);
        }
    }

    /** Starts after a seed and waits for the menu page the intro leads to. */
    static Fall menu(int page) throws Exception {
        Fall game = start();
        game.settle(page);
        return game;
    }

    /** Lets the main looper run its due work, moving its clock with real time. */
    void idle() {
        long now = System.currentTimeMillis();
        // Math.max keeps the looper's clock from being asked to go back if the wall clock steps
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
    }

    void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        // Checked once more after the loop, so a condition met right at the deadline still passes.
        assertTrue("timed out waiting for " + what + " (phase " + view.phase + ")", condition.getAsBoolean());
    }

    void waitPhase(int phase, long ms) throws InterruptedException {
        waitFor("phase " + phase, () -> view.phase == phase, ms);
    }

    /** Waits until a menu page is up and its slide has come to rest, so a touch is a tap. */
    void settle(int page) throws InterruptedException {
        // Both the slide offset at 0 and the player at his initial draw X are needed before a
        // DOWN/UP pair counts as a tap.
        waitFor("page " + page, () -> view.phase == page && num("scrollOffset") == 0
                && num("playerDrawX") == (int) call("getStageSelectPlayerDrawXInitialize"), 20000);
    }

    void sleep(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched, so the view must not keep it.
        event.recycle();
        idle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap in the middle of the box GameView lays out under these four field names. */
    void tap(String left, String top, String right, String bottom) {
        // Float centre: left 100 and right 301 give x 200.5.
        tap((num(left) + num(right)) / 2f, (num(top) + num(bottom)) / 2f);
    }

    /** A tap on camp button i (0-4) of the stage-select page, or the EX button (0) of page 14. */
    void tapCamp(int i) {
        int[] tops = (int[]) get(view, "campIconTops");
        int[] bottoms = (int[]) get(view, "campIconBottoms");
        tap((num("campIconLeft") + num("campIconRight")) / 2f, (tops[i] + bottoms[i]) / 2f);
    }

    void tapPlay() {
        tap("barButtonLeft", "barButtonTop", "barButtonRight", "barButtonBottom");
    }

    void tapRightArrow() {
        tap("rightArrowLeft", "arrowTop", "rightArrowRight", "arrowBottom");
    }

    void tapLeftArrow() {
        tap("leftArrowLeft", "arrowTop", "leftArrowRight", "arrowBottom");
    }

    /**
     * Moves the player down his column to row target, as if he had dug and fallen that far: the
     * column is carved open and the view follows in steps, so he never leaves the screen.
     */
    void descend(int target) {
        Object layout = get("player");
        Object info = get("boardInfo");
        Object[][] board = (Object[][]) get("board");
        int column = (Integer) get(layout, "column");
        int row = (Integer) get(layout, "row");
        // Clears from his row down to target inclusive, so the row he ends on is open too.
        for (int r = row; r >= target; r--) {
            board[r][column] = get("emptyCell");
        }
        while (row > target) {
            // At most 7 rows a step, with the screen top 8 rows above him: from row 40 to 17 he
            // goes 33, 26, 19, 17.
            row = Math.max(target, row - 7);
            set(info, "screenTopRow", row + 8);
            set(layout, "row", row);
        }
    }

    /** Presses on the control panel under the board: "right", "left" or "dig" (its centre). */
    void hold(String region) {
        Object panel = get("controlPanel");
        float apexX = (Float) get(panel, "apexX");
        // One pixel under row 15's y, the panel's band.
        int below = ((int[]) get("rowY"))[15] + 1;
        if (region.equals("right")) {
            // The mirror of x = 1 about apexX, so "right" and "left" press equally far from the
            // centre.
            touch(MotionEvent.ACTION_DOWN, 2 * apexX - 1, below);
        } else if (region.equals("left")) {
            touch(MotionEvent.ACTION_DOWN, 1, below);
        } else {
            touch(MotionEvent.ACTION_DOWN, apexX, num("screenHeight") - 1);
        }
    }

    void release() {
        touch(MotionEvent.ACTION_UP, 0, num("screenHeight") - 1);
    }

    /** The player's field (row, column, picks...). */
    int player(String field) {
        return (Integer) get(get("player"), field);
    }

    /** Whether the board cell is of the GameView cell class named (or a subclass of it). */
    boolean cellIs(int row, int column, String type) {
        // Walks the superclasses, so a subclass cell matches its parent's simple name.
        for (Class<?> c = ((Object[][]) get("board"))[row][column].getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the player stands on something, his fall from the start shaft over. */
    void land(int pending) throws InterruptedException {
        // He must be more than two rows under pending and have a non-empty cell under him.
        waitFor("landing", () -> player("row") < pending - 2
                && !cellIs(player("row") - 1, player("column"), "EmptyCell"), 20000);
    }

    /** The view passes the standing player by: the play ends and its result screen follows. */
    void fallBehind(int pending, int result) throws InterruptedException {
        land(pending);
        set(get("boardInfo"), "screenTopRow", player("row"));
        // Phase 9 first, then the result phase the caller names.
        waitPhase(9, 15000);
        waitPhase(result, 20000);
    }

    /** Stops the view from scrolling on, so the player can stand still as long as a test needs. */
    void holdView() {
        Object info = get("boardInfo");
        // Rewritten until a read gives it back, as a game thread may write progress in between.
        while ((Integer) get(info, "progress") > -1000000) {
            set(info, "progress", -100000000);
        }
    }

    int num(String field) {
        return (Integer) get(view, field);
    }

    Object get(String field) {
        return get(view, field);
    }

    void set(String field, Object value) {
        set(view, field, value);
    }

    Object call(String method, Object... args) {
        return call(view, method, args);
    }

    static Object get(Object target, String name) {
        try {
            // Field lookup walks the superclasses; an access failure fails the test as an
            // AssertionError.
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method matching name and argument count wins; overloads with the same
                // count are not told apart.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
