/*
 * Receives an ad's lifecycle events, each with the ad's parameter map; onFail adds the error kind,
 * and onClose distinguishes a cancel from a normal close.
 */
package jp.obnotia.vamp.player.ad;

import java.util.Map;

import jp.obnotia.vamp.player.VAMPPlayerError;

/**
 * {@link AdController} から広告の状態を受け取るコールバック
 */
public interface PlayerCallback {
    void onReceive(Map<String, String> params);

    void onFail(Map<String, String> params, VAMPPlayerError err);

    void onPlay(Map<String, String> params);

    void onComplete(Map<String, String> params);

    void onClose(Map<String, String> params, boolean cancelled);

    /** 動画のダウンロードを開始した際に呼ばれる */
    void onDownloadStart(String url);
}
