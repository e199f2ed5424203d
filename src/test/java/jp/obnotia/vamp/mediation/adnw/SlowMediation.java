/*
 * Acts as a mediation network named "Slow" that reports itself available, supported and
 * rewardable, yet loadAd does nothing and isAdReady stays false, so only the SDK's mediation
 * timeout ends a load.
 */
package jp.obnotia.vamp.mediation.adnw;

import org.json.JSONObject;

/** A test network ("Slow" in the mediation list) whose load never ends. */
public class SlowMediation extends RewardedAd {
    @Override
    void configure(String key, JSONObject config) {
    }

    @Override
    public String getNetworkName() {
        return "Slow";
    }

    @Override
    boolean isSdkAvailable() {
        return true;
    }

    @Override
    public boolean isRewardable() {
        return true;
    }

    @Override
    boolean isOsSupported() {
        return true;
    }

    @Override
    void loadAd() {
    }

    @Override
    boolean startSession() {
        return true;
    }

    /**
     * Always false, so the SDK never treats this network's ad as ready.
     */
    @Override
    boolean isAdReady() {
        return false;
    }

    @Override
    void show() {
    }

    @Override
    void onActivityStop() {
    }
}
