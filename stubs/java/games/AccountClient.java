// Stand-in for the game-services sign-in and leaderboards (not served here): signs in one local
// player on this device and keeps each leaderboard's best score in SharedPreferences "games".
package games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public final class AccountClient {
    static final String PREFS = "games";

    private final SharedPreferences prefs;

    private AccountClient(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Signs in the local player; there is no account to choose, so it always succeeds. */
    public static AccountClient signIn(Context context) {
        return new AccountClient(context);
    }

    public AchievementsClient getAchievementsClient() {
        return new AchievementsClient(prefs);
    }

    /** Keeps the score if it beats the leaderboard's best. */
    public void submitScore(int leaderboard, long score) {
        if (score > getBestScore(leaderboard)) {
            prefs.edit().putLong("leaderboard." + leaderboard, score).apply();
        }
    }

    /** The best score submitted to the leaderboard, or -1 when none was. */
    public long getBestScore(int leaderboard) {
        return prefs.getLong("leaderboard." + leaderboard, -1);
    }

    /** A plain dialog with the best score of each of the first count leaderboards. */
    public void showLeaderboards(Activity activity, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            long best = getBestScore(i);
            text.append("Leaderboard ").append(i + 1).append(": ").append(best < 0 ? "-" : String.valueOf(best)).append('\n');
        }
        new AlertDialog.Builder(activity).setTitle("Leaderboards").setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
