/*
 * Holds, unchanged after construction, the ad response with its cached file paths, the player
 * settings and the end card page URL; being Serializable, it can be passed as an Intent extra.
 */
package jp.obnotia.vamp.player.ad;

import java.io.Serializable;

import jp.obnotia.vamp.player.model.AdResponse;

/**
 * プレイヤー画面に渡す広告の情報。Intent の extra
 * {@code jp.obnotia.vamp.player.AdConfigurationKey} として送られる。
 */
public class AdConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AdResponse response;
    private final PlayerSettings settings;
    private final String endCardUrl;

    /**
     * Package-private, so only code in this package builds configurations; null arguments are
     * stored as given.
     */
    AdConfiguration(AdResponse response, PlayerSettings settings, String endCardUrl) {
        this.response = response;
        this.settings = settings;
        this.endCardUrl = endCardUrl;
    }

    /** キャッシュ済みの動画とEndCardのパスを持つ広告レスポンス */
    public AdResponse getResponse() {
        return this.response;
    }

    /** EndCardとなるWebページのURL */
    public String getEndCardUrl() {
        return this.endCardUrl;
    }
}
