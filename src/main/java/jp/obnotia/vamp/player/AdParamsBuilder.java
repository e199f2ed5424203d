/*
 * Builds the parameter map sent with each player callback; adnw and type are always present, empty
 * unless the response's ad info exists and reports isApc.
 */
package jp.obnotia.vamp.player;

import java.util.HashMap;
import java.util.Map;

import jp.obnotia.vamp.player.model.AdInfo;
import jp.obnotia.vamp.player.model.AdResponse;

public final class AdParamsBuilder {

    public static Map<String, String> buildParams(AdResponse ar) {
        Map<String, String> params = new HashMap<String, String>();

        // adnw, type の初期値として空文字を設定
        params.put("adnw", "");
        params.put("type", "");

        // レスポンスが無い場合は初期値のまま返す
        if (ar == null) {
            return params;
        }

        // 条件を満たす広告情報がある場合のみ adnw を設定し type を apc とする
        AdInfo ai = ar.getAdInfo();
        // Both checks must pass; a response without ad info, or with a non-apc one, keeps both
        // values empty.
        if (ai != null && ai.isApc()) {
            params.put("adnw", ai.getAdNetwork());
            params.put("type", "apc");
        }

        return params;
    }
}
