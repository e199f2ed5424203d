// Stand-in for the game-services achievements (not served here): keeps the local player's
// unlocked achievements in SharedPreferences "games", beside AccountClient's scores.
package games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

public final class AchievementsClient {
    private final SharedPreferences prefs;

    AchievementsClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void unlock(int achievement) {
        prefs.edit().putBoolean("achievement." + achievement, true).apply();
    }

    public boolean isUnlocked(int achievement) {
        return prefs.getBoolean("achievement." + achievement, false);
    }

    /** A plain dialog listing which of the first count achievements are unlocked. */
    public void showAchievements(Activity activity, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append("Achievement ").append(i + 1).append(isUnlocked(i) ? ": unlocked" : ": locked").append('\n');
        }
        new AlertDialog.Builder(activity).setTitle("Achievements").setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
