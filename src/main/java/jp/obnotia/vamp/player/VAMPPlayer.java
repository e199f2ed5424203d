/*
 * Drives one video ad through a small state machine. loadVAST checks prerequisites, moves IDLE to
 * LOADING and builds an AdController whose callbacks come back here; onReceive then marks READY,
 * and show moves READY to SHOWING and launches the player. Every callback is reposted through a
 * Handler before it reaches the PlayerListener, and a close or failure releases the controller and
 * returns to IDLE. A missing permission found in the constructor leaves PERMISSION_ERROR for the
 * object's life, so every later load or show fails with SETTING_ERROR. A load reaches the
 * controller only after the advertising-id fetch finishes or a wait of up to about 100 ms ends.
 */
package jp.obnotia.vamp.player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.player.ad.AdController;
import jp.obnotia.vamp.player.ad.AdIdHelper;
import jp.obnotia.vamp.player.ad.NetworkStatus;
import jp.obnotia.vamp.player.ad.PlayerCallback;
import jp.obnotia.vamp.player.ad.QaEvent;

/**
 * 動画の再生を行う
 */
public class VAMPPlayer implements PlayerCallback {

    /**
     * After construction only releaseAd returns to IDLE, and PERMISSION_ERROR is never left once
     * set.
     */
    enum PLAYER_STATE {
        IDLE,
        LOADING,
        READY,
        SHOWING,
        PERMISSION_ERROR;
    }

    /**
     * Deferred start of the ad download, run at once or after the advertising-id wait.
     */
    interface LoadListener {
        void onLoad();
    }

    /**
     * Both permission checks run even if the first fails, so each missing permission gets its own
     * log line; the advertising-id fetch starts regardless.
     */
    public VAMPPlayer(Activity activity) {
        this.activity = activity;

        this.state = PLAYER_STATE.IDLE;

        // パーミッションのチェック
        boolean isInternetPermitted = (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
        if (!isInternetPermitted) {
            this.state = PLAYER_STATE.PERMISSION_ERROR;
            MediationConfig.logError("INTERNET permission not found.");
        }

        boolean isNetworkPermitted = (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED);
        if (!isNetworkPermitted) {
            this.state = PLAYER_STATE.PERMISSION_ERROR;
            MediationConfig.logError("ACCESS_NETWORK_STATE permission not found.");
        }

        // AdIDの取得を開始
        AdIdHelper.fetchAdvertisingId(this.activity);
    }

    private AdController adLoader;

    private Activity activity;

    private PlayerListener playerListener;
    private PLAYER_STATE state;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * this player, and every PlayerListener call arrives on that thread.
     */
    private Handler handler = new Handler();

    private String logTag = "DEBUG";
    /**
     * Held by reference, not copied, so the caller's own map is what gets merged into QA log
     * events and what setQATestMode later clears.
     */
    private HashMap<String, String> qaParams = null;
    private boolean qaMode = false;

    /**
     * Puts the state back to IDLE, even with no loader. A PERMISSION_ERROR state stays, so a
     * close or failure does not lift the permission block.
     */
    private void releaseAd() {
        if (this.adLoader != null) {
            this.adLoader.release();
            this.adLoader = null;
        }
        if (this.state != PLAYER_STATE.PERMISSION_ERROR) {
            this.state = PLAYER_STATE.IDLE;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is reported through onFail with
     * empty parameters; because onFail posts releaseAd, a failed check also drops any loaded ad
     * and puts a non-permission state back to IDLE.
     */
    private boolean checkPrerequisites() {
        if (this.state == PLAYER_STATE.PERMISSION_ERROR) {

            // パーミッション未定義
            MediationConfig.logError("Permission missing in manifest.");
            this.onFail(AdParamsBuilder.buildParams(null), VAMPPlayerError.SETTING_ERROR);
            return false;
        }

        if (this.activity == null) {

            // Activityインスタンスがnullのまま
            MediationConfig.logError("VAMPPlayer must have activity instance.");
            this.onFail(AdParamsBuilder.buildParams(null), VAMPPlayerError.UNKNOWN);
            return false;
        }

        if (this.activity.isFinishing()) {
            // ParentActivityがFinish済み
            MediationConfig.logError("Parent activity of VAMPPlayer have finished.");
            this.onFail(AdParamsBuilder.buildParams(null), VAMPPlayerError.UNKNOWN);
            return false;
        }

        if (!NetworkStatus.isOnline(this.activity)) {
            // ネットワーク不可
            MediationConfig.logError("Need network connect");
            this.onFail(AdParamsBuilder.buildParams(null), VAMPPlayerError.NEED_CONNECTION);
            return false;
        }

        return true;
    }

    public void destroy() {
        this.releaseAd();
    }

    public boolean isReady() {
        return this.state == PLAYER_STATE.READY;
    }

    public void loadVAST(final String vastUrl, final String endCardUrl) {
        // Built before the checks but run only once the controller exists; it re-reads adLoader
        // because destroy may have released it while the advertising id was awaited.
        final LoadListener listener = new LoadListener() {
            @Override
            public void onLoad() {
                if (VAMPPlayer.this.adLoader == null) {
                    MediationConfig.logDebug("Failed to load vast. mAdInfo is null.");
                    VAMPPlayer.this.onFail(AdParamsBuilder.buildParams(null), VAMPPlayerError.UNKNOWN);
                    return;
                }
                VAMPPlayer.this.adLoader.setEndCardUrl(endCardUrl, true);
                VAMPPlayer.this.adLoader.loadAd(vastUrl);
            }
        };

        // Prerequisites をチェック
        if (!this.checkPrerequisites()) {
            return;
        }

        // チェック：読み込みが既に開始されているか？
        if (this.state != PLAYER_STATE.IDLE) {
            // A repeated call while LOADING, READY or SHOWING is only logged; no onFail fires, so
            // the current ad is kept.
            MediationConfig.logError("Loading has already been called.");
            return;
        }

        // 読み込み中の状態に変更
        this.state = PLAYER_STATE.LOADING;

        // 以前の広告読み込みインスタンスが残っていれば解放する
        if (this.adLoader != null) {
            this.adLoader.release();
            this.adLoader = null;
        }

        // 広告読み込みインスタンスを生成
        this.adLoader = new AdController(this.activity);
        // Registers this player as the controller's callback, so controller events pass through
        // the reposting methods below.
        this.adLoader.setListener(this);

        // AdID の準備ができたら loadAd を実行
        if (AdIdHelper.isInitialized()) {
            listener.onLoad();
        } else {
            AdIdHelper.runWhenInitialized(new AdIdHelper.InitCallback() {
                // The callback keeps its own reference to the listener; the null check in
                // finishProcess guards only that field.
                private LoadListener loadListener = listener;

                @Override
                public void finishProcess() {
                    if (this.loadListener != null) {
                        this.loadListener.onLoad();
                    }
                }
            });
        }

    }

    @Override
    public void onClose(final Map<String, String> params, final boolean cancelled) {
        // The listener runs before releaseAd, so a loadVAST made from inside onClose still sees a
        // non-IDLE state and is refused.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (VAMPPlayer.this.playerListener != null) {
                    VAMPPlayer.this.playerListener.onClose(params, cancelled);
                }
                VAMPPlayer.this.releaseAd();
            }
        });
    }

    @Override
    public void onComplete(final Map<String, String> params) {
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (VAMPPlayer.this.playerListener != null) {
                    VAMPPlayer.this.playerListener.onComplete(params);
                }
            }
        });
    }

    /**
     * Logs only in QA mode, writing the download URL plus any QA parameters under logTag.
     */
    @Override
    public void onDownloadStart(String url) {
        final QaEvent event = new QaEvent().put("url", url);
        if (this.qaMode) {
            if (event != null) {
                if (this.qaParams != null) {
                    event.putAll(this.qaParams);
                }
                Log.d(this.logTag, "" + "[QA]" + "[MOVIE]" + event.toString());
            } else {
                Log.d(this.logTag, "" + "[QA]" + "[MOVIE]");
            }
        }
    }

    @Override
    public void onFail(final Map<String, String> params, final VAMPPlayerError err) {
        // Same order as onClose: the listener runs first, then the controller is released and the
        // state returns to IDLE.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (VAMPPlayer.this.playerListener != null) {
                    VAMPPlayer.this.playerListener.onFail(params, err);
                }
                VAMPPlayer.this.releaseAd();
            }
        });
    }

    @Override
    public void onPlay(final Map<String, String> params) {
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (VAMPPlayer.this.playerListener != null) {
                    VAMPPlayer.this.playerListener.onPlay(params);
                }
            }
        });
    }

    @Override
    public void onReceive(final Map<String, String> params) {
        // The listener hears onReceive before the state becomes READY, so isReady still returns
        // false inside that callback.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                if (VAMPPlayer.this.playerListener != null) {
                    VAMPPlayer.this.playerListener.onReceive(params);
                }
                // Only a load still under way becomes READY: a destroy or failure since then has
                // released the loader.
                if (VAMPPlayer.this.state == PLAYER_STATE.LOADING) {
                    VAMPPlayer.this.state = PLAYER_STATE.READY;
                }
            }
        });
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Clears the map given on the previous call before keeping the new one by reference; passing
     * the same map object again therefore empties it.
     */
    public void setQATestMode(String logTag, HashMap<String, String> qaParams, boolean qaMode) {
        this.logTag = logTag;
        if (this.qaParams != null) {
            this.qaParams.clear();
        }
        this.qaParams = qaParams;
        this.qaMode = qaMode;
    }

    /**
     * The activity is replaced before the checks, so even a failed show changes the activity used
     * by later loads and checks; a null activity is reported as UNKNOWN.
     */
    public boolean show(Activity activity) {
        this.activity = activity;

        if (!checkPrerequisites()) {
            return false;
        }

        // チェック：再生の準備ができているか？
        if (this.state != PLAYER_STATE.READY) {
            // Any other state, including IDLE and LOADING, gets the not-ready message, and no
            // onFail is sent.
            String reason = (this.state == PLAYER_STATE.SHOWING) ? "It is already displayed." : "not load ready.";
            MediationConfig.logError(reason);
            return false;
        }

        // 再生中であることをフラグ管理
        this.state = PLAYER_STATE.SHOWING;

        MediationConfig.logDebug("VAMPPlayer#show " + this.activity.toString());

        // The state is already SHOWING before the launch is posted, so a second show in between
        // returns false; the launch always runs on the main looper, whichever thread called show.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VAMPPlayer.this.adLoader.launchPlayer(VAMPPlayer.this.activity);
            }
        });
        return true;
    }
}
