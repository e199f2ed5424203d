package jp.gr.java_conf.fall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;

import adserver.AdServer;
import games.AccountClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The game's jobs through MainActivity and GameView, with the ad server stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(0);
        server.start();
        // Set before each start, as every activity in the test reads this property when it starts.
        System.setProperty("jp.obnotia.vamp.server", server.url());
    }

    @After
    public void tearDown() {
        // Stopped after every test, whether it passed or failed.
        server.stop();
    }

    @Test
    public void firstRunPlaysThePrologueThenTheIntroLeadsToTheMenuAndTheStartDialog() throws Exception {
        Fall game = Fall.start();
        // No record: the prologue scene plays, with the default 20 plays.
        assertEquals(0, game.view.phase);
        assertEquals("PrologueScene", game.get("scene").getClass().getSimpleName());
        // 255 in highScores[0] before the prologue, 0 once it is done.
        assertEquals(255, ((int[]) game.get("highScores"))[0]);
        assertEquals(20, game.view.liftRate);

        // Reaching the top of the exit ends the prologue: its record is saved, its text shows.
        game.descend(17);
        game.waitPhase(1, 15000);
        game.waitPhase(2, 30000);
        assertEquals(0, ((int[]) game.get("highScores"))[0]);
        // The tap on the prologue text leads to the intro (12), then the menu (13).
        game.tap(100, 100);
        game.waitPhase(12, 2000);
        game.waitPhase(13, 15000);
        game.waitFor("start dialog", () -> game.activity.startDialog != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        game.idle();
        assertNull(game.activity.startDialog);

        // With the record kept, the next start goes through the intro to the menu.
        Fall again = Fall.start();
        assertEquals(12, again.view.phase);
        again.settle(13);
        assertEquals(0, ((int[]) again.get("highScores"))[0]);
    }

    @Test
    public void menuPagesCampSelectionAndCreditLinks() throws Exception {
        // 20 plays and a camp 0 best of 151, which opens camps 1 and 2 as asserted below.
        Fall.seed(20, 151);
        Fall game = Fall.menu(13);
        // Camps 1 and 2 are open; camp 3 stays locked and a tap on it selects nothing.
        game.tapCamp(1);
        assertEquals(1, game.num("stage"));
        game.tapCamp(2);
        assertEquals(-1, game.num("stage"));
        assertFalse(game.view.isUnlocked(2));

        // A swipe to the left pages on: the watch-ad page (no EX page while camps are locked).
        int[] bottoms = (int[]) game.get("campIconBottoms");
        // Between the last camp button and scrollLimitY, so the swipe starts on no camp button.
        float y = (bottoms[4] + game.num("scrollLimitY")) / 2f;
        float width = game.num("viewWidth");
        // From 90% to 10% of the width: a leftward swipe across 80% of the view.
        game.touch(MotionEvent.ACTION_DOWN, width * 0.9f, y);
        game.touch(MotionEvent.ACTION_MOVE, width * 0.5f, y);
        game.touch(MotionEvent.ACTION_UP, width * 0.1f, y);
        game.settle(15);
        game.tapRightArrow();
        game.settle(16);
        game.tapRightArrow();
        game.settle(17);
        game.tapLeftArrow();
        game.settle(16);

        // Credits: a tap on a name selects it (the page stays through its slide), then the site
        // icon opens its page.
        game.tap(game.num("musMusLeft") + 2, game.num("musMusY"));
        game.settle(16);
        game.tap("homeIconLeft", "homeIconTop", "homeIconRight", "homeIconBottom");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://musmus.main.jp/", intent.getDataString());

        game.tapLeftArrow();
        game.settle(15);
        game.tapLeftArrow();
        game.settle(13);
    }

    @Test
    public void playingACampWalksDigsFallsTakesAnItemAndABossAttackEndsIt() throws Exception {
        Fall.seed(20, 0);
        Fall game = Fall.menu(13);
        game.tapCamp(0);
        game.tapPlay();
        game.waitPhase(0, 20000);
        assertEquals("Camp1Scene", game.get("scene").getClass().getSimpleName());

        // He falls down the opening shaft and lands.
        game.land(151);
        // The view and Bossfish wait until the test has walked, taken the pick and dug.
        game.holdView();
        Object laser = game.get("currentHorizontalLaser");
        // Rewritten until a read gives it back, as a game thread may count the timer down in
        // between.
        while ((Integer) Fall.get(laser, "timer") < 50000) {
            Fall.set(laser, "timer", 100000);
        }
        // A floor of soft blocks from column 10 to the wall at 13, a pick on it at column 12, and
        // under the block at 13 a floor that cannot be dug.
        int row = game.player("row");
        Object[][] board = (Object[][]) game.get("board");
        // His row emptied from column 10 to 13, the row under it soft blocks.
        for (int column = 10; column <= 13; column++) {
            board[row][column] = game.get("emptyCell");
            board[row - 1][column] = game.get("plainBlock");
        }
        board[row - 2][13] = game.get("borderCell");
        board[row][12] = game.get("pickItemCell");
        // Walking right from 10 passes the pick at 12: picks go from 10 to 12.
        Fall.set(game.get("player"), "column", 10);
        assertEquals(10, game.player("picks"));

        game.hold("right");
        game.waitFor("walk", () -> game.player("column") == 13, 5000);
        game.release();
        assertEquals(12, game.player("picks"));
        assertFalse(game.cellIs(row, 12, "PickItemCell"));

        // Digging down takes two picks through a soft block, then he falls one row.
        game.hold("dig");
        game.waitFor("dig and fall", () -> game.player("row") == row - 1, 5000);
        game.release();
        // Two picks for the soft block: 12 - 2 = 10.
        assertEquals(10, game.player("picks"));

        // Bossfish's laser on his row ends the play; the result screen follows.
        Fall.set(laser, "row", (Integer) Fall.get(game.get("boardInfo"), "screenTopRow") - game.player("row"));
        Fall.set(laser, "timer", 0);
        game.waitPhase(9, 15000);
        game.waitPhase(5, 20000);
        // The record is the depth from the start row 151 to the row he fell to.
        assertEquals(151 - (row - 1), ((int[]) game.get("highScores"))[0]);
    }

    @Test
    public void resultScreenRefallAndMenuThenPlaysFailuresAndRecordsSurviveARestart() throws Exception {
        Fall.seed(20, 0);
        Fall game = Fall.menu(13);
        game.tapCamp(0);
        game.tapPlay();
        game.waitPhase(0, 20000);
        // Starting a play takes one of the 20 and counts one in savedBonus.
        assertEquals(19, game.view.liftRate);
        assertEquals(1, game.num("savedBonus"));
        game.fallBehind(151, 5);

        // A refall from the result screen takes another: 18 plays, savedBonus 2.
        game.tap("mainButtonLeft", "mainButtonTop", "mainButtonRight", "mainButtonBottom");
        game.waitPhase(0, 15000);
        assertEquals(18, game.view.liftRate);
        assertEquals(2, game.num("savedBonus"));
        game.fallBehind(151, 5);
        int best = ((int[]) game.get("highScores"))[0];
        assertTrue(best > 0);

        game.tap("returnButtonLeft", "returnButtonTop", "returnButtonRight", "returnButtonBottom");
        game.settle(13);
        assertEquals(-1, game.num("stage"));

        // The plays, the failed counter and the record are kept in the save files.
        Fall again = Fall.menu(13);
        assertEquals(18, again.view.liftRate);
        assertEquals(2, again.num("savedBonus"));
        assertEquals(best, ((int[]) again.get("highScores"))[0]);
    }

    @Test
    public void reachingTheGoalClearsTheCampAndOpensTheNext() throws Exception {
        Fall.seed(20, 0);
        Fall game = Fall.menu(13);
        assertFalse(game.view.isUnlocked(1));
        game.tapCamp(0);
        game.tapPlay();
        game.waitPhase(0, 20000);
        game.descend(17);
        game.waitPhase(1, 15000);
        // The goal passes through phases 1, 3 and 2 in that order.
        game.waitPhase(3, 15000);
        game.waitPhase(2, 15000);
        assertEquals(151, ((int[]) game.get("highScores"))[0]);
        game.tap(100, 100);
        game.waitPhase(10, 5000);
        game.tap("mainButtonLeft", "mainButtonTop", "mainButtonRight", "mainButtonBottom");
        game.settle(13);
        assertTrue(game.view.isUnlocked(1));
        game.tapCamp(1);
        assertEquals(1, game.num("stage"));
    }

    @Test
    public void playsRunOutToTheWatchAdPageAnAdGivesTenAndNoFillGivesThree() throws Exception {
        // No plays left, so Play leads to the watch-ad page (15).
        Fall.seed(0, 0);
        Fall game = Fall.menu(13);
        game.tapCamp(0);
        game.tapPlay();
        game.settle(15);
        assertEquals(0, game.view.liftRate);
        // Play is tapped only once an ad is ready; watching it gives 10 plays.
        game.waitFor("an ad", game.activity.rewardedAd::isReady, 10000);
        game.tapPlay();
        game.waitFor("reward", () -> game.view.liftRate == 10, 5000);
        assertFalse(game.view.paused);

        // No fill: the server has no network for the placement.
        game.set("liftRate", 0);
        game.call("writeSaveData");
        server.route("/nofill", (exchange, query) -> AdServer.respond(exchange, 200, "application/json",
                "{\"type\":\"mediation\",\"networks\":[]}".getBytes("UTF-8")));
        // The path sends the next start's ad requests to the no-fill route.
        System.setProperty("jp.obnotia.vamp.server", server.url() + "/nofill");
        Fall again = Fall.menu(13);
        // With no fill, 3 plays come at start without any tap.
        again.waitFor("consolation", () -> again.view.liftRate == 3, 10000);
        again.tapRightArrow();
        again.settle(15);
        again.tapPlay();
        again.waitFor("no fill again", () -> again.view.suspended, 10000);
        assertTrue(again.view.paused);
        assertEquals(3, again.view.liftRate);
        // Any tap ends the pause after a no-fill.
        again.tap(10, 10);
        assertFalse(again.view.paused);
    }

    @Test
    public void settingsChangeVolumesAndLanguageAndAreKeptAfterARestart() throws Exception {
        Fall.seed(20, 0);
        Fall game = Fall.menu(13);
        assertFalse((Boolean) game.get("japanese"));
        game.tap("settingsIconLeft", "settingsIconTop", "settingsIconRight", "settingsIconBottom");
        game.waitPhase(18, 5000);
        game.tap("bgmDownLeft", "bgmDownTop", "bgmDownRight", "bgmDownBottom");
        game.tap("seUpLeft", "seUpTop", "seUpRight", "seUpBottom");
        game.tap("japaneseFrameLeft", "japaneseFrameTop", "japaneseFrameRight", "japaneseFrameBottom");
        assertEquals(2, game.view.bgmVolumeLevel);
        assertEquals(4, game.view.volumeIndex);
        assertTrue((Boolean) game.get("japanese"));

        // The BGM test plays until the back arrow, which returns to the page they were opened from.
        int unit = game.num("settingsTextSize");
        // 1.5 text sizes right of the label's x, on its line.
        game.tap(game.num("bgmLabelX") + unit * 3 / 2f, game.num("bgmLabelY"));
        assertTrue(((MediaPlayer) game.get("bgmPlayer")).isPlaying());
        // A tap on the SE label plays a sample at the SE volume.
        game.tap(game.num("seLabelX") + unit * 3 / 2f, game.num("seLabelY"));
        assertEquals(1, ((List<?>) game.get("mediaPlayers")).size());
        int back = game.num("backArrowSize");
        // Half the arrow's size across, a quarter down: inside the back arrow.
        game.tap(back / 2f, back / 4f);
        game.settle(13);

        Fall again = Fall.menu(13);
        assertEquals(2, again.view.bgmVolumeLevel);
        assertEquals(4, again.view.volumeIndex);
        assertTrue((Boolean) again.get("japanese"));
    }

    @Test
    public void exStageKeepsItsRecordsAndSignInSubmitsScoresAndShowsAchievements() throws Exception {
        // Plays, then the best of camps 0 to 4, which opens page 14.
        Fall.seed(20, 151, 201, 201, 201, 254);
        Fall game = Fall.menu(14);
        game.tapCamp(0);
        // The EX button is button 0 of page 14 and selects stage 5.
        assertEquals(5, game.num("stage"));
        assertNull(game.activity.accountClient);
        // The leaderboard tap signs in, creating both clients.
        game.tap("leaderboardButtonLeft", "leaderboardButtonTop", "leaderboardButtonRight", "leaderboardButtonBottom");
        AccountClient account = game.activity.accountClient;
        assertTrue(account != null && game.activity.achievementsClient != null);
        game.tap("achievementsButtonLeft", "achievementsButtonTop", "achievementsButtonRight", "achievementsButtonBottom");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        game.tapPlay();
        game.waitPhase(0, 20000);
        assertEquals("ExScene", game.get("scene").getClass().getSimpleName());
        // 5004 is the EX start row, as 151 is a camp's.
        game.land(5004);
        int depth = 5004 - game.player("row");
        game.fallBehind(5004, 7);
        assertEquals(depth, ((int[]) game.get("highScores"))[5]);
        // The depth reached is also the score submitted to the account.
        assertEquals(depth, account.getBestScore(0));

        Fall again = Fall.menu(14);
        int[] best = (int[]) again.get("highScores");
        assertEquals(254, best[4]);
        assertEquals(depth, best[5]);
        assertEquals(depth, again.num("todayBestDepth"));
    }
}
