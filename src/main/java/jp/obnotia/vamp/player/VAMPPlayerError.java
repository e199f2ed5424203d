package jp.obnotia.vamp.player;

/**
 * VAMPPlayer のエラーの種類
 */
public enum VAMPPlayerError {
    /** マニフェストの設定不足 */
    SETTING_ERROR,
    /** 不明なエラー */
    UNKNOWN,
    /** ネットワーク未接続 */
    NEED_CONNECTION,
    /** 広告サーバーのエラー、または広告レスポンスが不正 */
    SERVER_ERROR,
    /** 種類を特定できないエラー */
    UNSPECIFIED,
    /** 広告素材のキャッシュに失敗 */
    CACHE_SERVICE_ERROR
}
