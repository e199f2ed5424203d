package jp.gr.java_conf.fall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import java.util.Locale;

import games.AccountClient;
import games.AchievementsClient;
import jp.obnotia.vamp.VAMP;

public final class MainActivity extends Activity {
    // Leaderboard 0 takes the best EX depth, leaderboard 1 the best 10-run average (submitRecord).
    private static final int LEADERBOARDS = 2;
    // GameView unlocks ids 0 to 4 (a camp's goal) and 5 to 10 (EX stage results).
    private static final int ACHIEVEMENTS = 11;

    private GameView gameView;
    VAMP rewardedAd;
    // Set while the start dialog is open, so the game does not open a second one.
    volatile Dialog startDialog;
    // Both stay null while the player is signed out.
    volatile AccountClient accountClient;
    volatile AchievementsClient achievementsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this, this);
        setContentView(gameView);
        rewardedAd = new VAMP(this, getString(R.string.vamp_placement_id));
        // Both listeners are set before load(), so the events of the first load already reach the
        // game.
        rewardedAd.setAdListener(gameView.new AdListener());
        rewardedAd.setAdErrorListener(gameView.new AdErrorListener());
        rewardedAd.load();
    }

    // Called from the game's intro thread.
    void showStartDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted run may come after the activity has begun to finish, when a new
                // dialog has no window to attach to.
                if (isFinishing()) {
                    return;
                }
                startDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Fall")
                        .setMessage(Locale.getDefault().equals(Locale.JAPAN)
                                ? "できるだけ深く落ちよう。キャンプのゴールに着くと、次のキャンプが開きます。"
                                : "Fall as deep as you can. Reaching a camp's goal opens the next camp.")
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                // Clearing on dismiss, not in the OK button's listener, also covers the back key
                // and taps outside the dialog.
                startDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startDialog = null;
                    }
                });
                startDialog.show();
            }
        });
    }

    // The Sign In / Leaderboard button of the EX page.
    void onPlayerPopupPrimary() {
        if (accountClient == null) {
            accountClient = AccountClient.signIn(this);
            achievementsClient = accountClient.getAchievementsClient();
            // The EX page draws the Achievements button only while signed in, so it is redrawn;
            // postInvalidate works from any thread.
            gameView.postInvalidate();
            // Sends the scores kept while signed out.
            gameView.submitRecord();
        } else {
            accountClient.showLeaderboards(this, LEADERBOARDS);
        }
    }

    // The Achievements button, drawn only while signed in.
    void onPlayerPopupSecondary() {
        if (achievementsClient != null) {
            achievementsClient.showAchievements(this, ACHIEVEMENTS);
        }
    }

    // Called from submitRecord, also on the game's threads.
    void submitScore(int best, int average) {
        // One read of the volatile field, so the null check and both submissions use the same
        // client.
        AccountClient client = accountClient;
        if (client == null) {
            return;
        }
        client.submitScore(0, best);
        client.submitScore(1, average);
        // The record keeps these two entries only until they are submitted.
        gameView.rewriteRecord();
    }

    /**
     * While signed out the unlock is neither sent nor kept here.
     */
    void unlockAchievement(int id) {
        AchievementsClient client = achievementsClient;
        if (client != null) {
            client.unlock(id);
        }
    }
}
