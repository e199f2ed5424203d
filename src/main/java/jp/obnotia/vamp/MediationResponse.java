package jp.obnotia.vamp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad server's answer to a mediation request:
 * {"type":"mediation","networks":[{...MediationConfig...}, ...]}, networks in the order to try.
 * Any other answer is not mediation; an empty list means no ad.
 */
class MediationResponse {
    private final JSONObject json;

    MediationResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * An unparsable body (null json) counts as not mediation.
     */
    boolean isNotMediation() {
        return json == null || !"mediation".equals(json.optString("type"));
    }

    /**
     * Entries that are not JSON objects are skipped, so a list of only such entries also counts as
     * no ad.
     */
    boolean isNoAd() {
        return getConfigs().isEmpty();
    }

    ArrayList<MediationConfig> getConfigs() {
        ArrayList<MediationConfig> configs = new ArrayList<>();
        JSONArray networks = json == null ? null : json.optJSONArray("networks");
        // A missing "networks" array gives an empty list.
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            if (network != null) {
                configs.add(new MediationConfig(network));
            }
        }
        return configs;
    }
}
