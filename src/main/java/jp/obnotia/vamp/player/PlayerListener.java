package jp.obnotia.vamp.player;

import java.util.Map;

/**
 * Every callback is delivered on the thread that created the VAMPPlayer, through its handler.
 * onClose and onFail are followed by release of the ad.
 */
public interface PlayerListener {
    /**
     * 広告レスポンスを受信した際に呼び出される
     * 
     * @param params
     *            広告の効果測定時に必要なパラメータを含むマップ 
     */
    void onReceive(Map<String, String> params);

    /**
     * 広告レスポンスの受信時やプレイヤーの起動時に失敗した場合に呼ばれる
     * 
     * @param params
     *            広告の効果測定時に必要なパラメータを含むマップ 
     * @param err
     *            エラーの種類
     */
    void onFail(Map<String, String> params, VAMPPlayerError err);

    /**
     * 動画（広告）の再生が開始された際に呼ばれる
     * 
     * @param params
     *            広告の効果測定時に必要なパラメータを含むマップ 
     */
    void onPlay(Map<String, String> params);

    /**
     * 動画（広告）の再生が完了した際に呼ばれる
     * 
     * @param params
     *            広告の効果測定時に必要なパラメータを含むマップ 
     */
    void onComplete(Map<String, String> params);

    /**
     * 動画（広告）が閉じられた際に呼ばれる
     * 
     * @param params
     *            広告の効果測定時に必要なパラメータを含むマップ 
     * @param cancelled
     *            動画の途中で閉じられた（cancel）場合は true、EndCard が閉じられた（close）場合は false
     */
    void onClose(Map<String, String> params, boolean cancelled);
}
