/*
 * Checks the game's rules through a Robolectric-built game started against a local ad server:
 * which camps unlock for which best scores, how the settings and record files round-trip and reset
 * when a check fails, and how scores, achievements and recent-run averages are kept. Each test
 * pokes game fields by name, calls game methods by name and reads the record back through a
 * 22-slot array. Tests write straight into the game's high-score array and expect its unlock
 * checks to see the change.
 */
package jp.gr.java_conf.fall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the game's jobs rest on: unlocks, the save files' checks and scoring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    private AdServer server;
    private Fall game;
    private int[] best;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(0);
        server.start();
        // The SDK reads this property for its server, so it must be set before Fall.start().
        System.setProperty("jp.obnotia.vamp.server", server.url());
        game = Fall.start();
        // Later writes to best are expected to change what the game's unlock checks see.
        best = (int[]) game.get("highScores");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int[] record() {
        // loadRecord fills all 22 slots; the tests read slots 0 to 6 for per-stage bests, 7 to 15
        // for recent runs, and 16 and 21.
        int[] rec = new int[22];
        game.call("loadRecord", (Object) rec);
        return rec;
    }

    private void save(int stage, int score) {
        // The stage is set first so the score lands in that stage's slot, as the assertions on
        // rec[stage] check.
        game.set("stage", stage);
        game.call("saveScore", score);
    }

    @Test
    public void eachCampOpensOnlyOnThePreviousCampsExactGoal() {
        // Each goal is checked both at one below, which leaves the next camp locked, and at the
        // exact value, which opens it.
        int[] goals = {151, 201, 201, 201};
        assertTrue(game.view.isUnlocked(0));
        for (int camp = 1; camp <= 4; camp++) {
            best[camp - 1] = goals[camp - 1] - 1;
            assertFalse("camp " + (camp + 1), game.view.isUnlocked(camp));
            best[camp - 1] = goals[camp - 1];
            assertTrue("camp " + (camp + 1), game.view.isUnlocked(camp));
        }
        // 253 leaves everything locked and 254 opens it all.
        best[4] = 253;
        assertFalse(game.view.isAllUnlocked());
        best[4] = 254;
        assertTrue(game.view.isAllUnlocked());
    }

    @Test
    public void settingsFileRoundTripsAndAFailedCheckResetsIt() throws Exception {
        game.set("liftRate", 300);
        game.set("savedBonus", 70000);
        game.set("volumeIndex", 5);
        game.set("bgmVolumeLevel", 0);
        game.set("japanese", true);
        game.set("startDialogPending", false);
        game.call("writeSaveData");
        // Every field is overwritten with a different value, so matching values after loadSaveData
        // can only come from the file.
        game.set("liftRate", 1);
        game.set("savedBonus", 1);
        game.set("volumeIndex", 1);
        game.set("bgmVolumeLevel", 1);
        game.set("japanese", false);
        game.set("startDialogPending", true);
        game.call("loadSaveData");
        assertEquals(Arrays.asList(300, 70000, 5, 0, true, false), Arrays.asList(game.view.liftRate,
                game.num("savedBonus"), game.view.volumeIndex, game.view.bgmVolumeLevel,
                game.get("japanese"), game.get("startDialogPending")));

        // The language flag and its complement no longer add up to 1: no plays, default volumes.
        File file = new File(game.activity.getFilesDir(), "hfd");
        byte[] data = Files.readAllBytes(file.toPath());
        // Bytes are shifted by 128 into 0 to 255; for example, first and last bytes of -128 give
        // seed (0 * 0 + 3) % 30 = 3, and the written index is (3 + 23) % 30 + 1 = 27.
        int seed = ((data[31] + 128) * (data[0] + 128) + 3) % 30;
        // The index is always 1 to 30, so bytes 0 and 31, which the seed came from, are left
        // unchanged.
        data[(seed + 23) % 30 + 1] = 2;
        Files.write(file.toPath(), data);
        game.call("loadSaveData");
        assertEquals(Arrays.asList(0, 3, 3), Arrays.asList(game.view.liftRate, game.view.volumeIndex,
                game.view.bgmVolumeLevel));
    }

    @Test
    public void recordFileRoundTripsAndAFailedCheckResetsIt() throws Exception {
        save(0, 151);
        save(2, 150);
        save(5, 40);
        int[] rec = record();
        // Stages 1, 3 and 4 were never saved and stay 0; the stage-5 score of 40 shows up in slots
        // 5 and 6.
        assertArrayEquals(new int[] {151, 0, 150, 0, 0, 40, 40}, Arrays.copyOf(rec, 7));

        // After a leaderboard submission the record keeps all but the submitted entries.
        game.call("rewriteRecord");
        rec = record();
        assertEquals(151, rec[0]);
        assertEquals(40, rec[5]);
        assertEquals(0, rec[16]);
        assertEquals(0, rec[21]);

        // A changed byte fails the checksum: the record is reset, so the prologue plays next.
        File file = new File(game.activity.getFilesDir(), "lfd");
        byte[] data = Files.readAllBytes(file.toPath());
        data[0]++;
        Files.write(file.toPath(), data);
        rec = record();
        assertEquals(255, rec[0]);
        // The in-memory best is reset along with the record read back from the file.
        assertEquals(255, best[0]);
        assertEquals(0, rec[5]);

        // A best beyond the camp's goal fails its range check the same way.
        save(0, 152);
        // Zeroing the in-memory best means the 255 read next can only come from the reload's
        // reset.
        best[0] = 0;
        assertEquals(255, record()[0]);
    }

    @Test
    public void onlyANewBestIsRecordedAndAnExactGoalUnlocksItsAchievement() throws Exception {
        game.activity.onPlayerPopupPrimary();
        // As the prologue leaves it: camp 1 played, no depth yet.
        best[0] = 0;
        game.set("stage", 0);
        // 150 is one below camp 1's goal of 151.
        game.call("recordScore", 150);
        assertEquals(150, record()[0]);
        game.call("recordScore", 120);
        // A lower score leaves both the in-memory best and the file unchanged.
        assertEquals(150, best[0]);
        assertEquals(150, record()[0]);
        assertFalse(game.activity.achievementsClient.isUnlocked(0));
        game.call("recordScore", 151);
        assertEquals(151, record()[0]);
        assertTrue(game.activity.achievementsClient.isUnlocked(0));
    }

    @Test
    public void exRunsKeepTheBestTodaysBestAndTheAveragesOfTheLastRuns() throws Exception {
        for (int score = 1; score <= 10; score++) {
            save(5, score);
        }
        assertEquals(10, best[5]);
        assertEquals(10, game.num("todayBestDepth"));
        // The last nine runs (2..10) average 6, the last ten (1..10) 5.5, both rounded up.
        assertEquals(6, game.num("currentAverage"));
        assertEquals(6, game.num("bestAverage"));
        int[] rec = record();
        assertArrayEquals(new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10}, Arrays.copyOfRange(rec, 7, 16));
        // 1 + 2 + … + 10 = 55, the ten-run total.
        assertEquals(55, rec[21]);

        // A low run lowers the recent average, not the best ten-run total.
        save(5, 0);
        rec = record();
        // 0 is not a new best, and the last ten runs now total 54, which is below the kept 55.
        assertEquals(10, rec[5]);
        assertEquals(55, rec[21]);
        assertEquals(6, game.num("bestAverage"));
        // The last nine runs are 3 to 10 and 0, totalling 52, and (52 + 8) / 9 = 60 / 9 = 6 is 52
        // / 9 rounded up by integer division.
        assertEquals((52 + 8) / 9, game.num("currentAverage"));
    }
}
