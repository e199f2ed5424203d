package jp.obnotia.vamp.player.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Random;

import jp.obnotia.vamp.player.VAMPPlayerError;
import jp.obnotia.vamp.util.ErrorReporter;

/**
 * 動画広告のライフサイクルを示すローカルブロードキャストを受け取るレシーバ.
 *
 * <p>ここで扱うインテントは後述する 6 種類ある。</p>
 *
 * <dl>
 *   <dt>jp.obnotia.vamp.player.action.play</dt>
 *   <dd>{@link AdEventListener#onPlay()} が呼び出される。</dd>
 *   <dt>jp.obnotia.vamp.player.action.completed</dt>
 *   <dd>{@link AdEventListener#onComplete()} が呼び出される。</dd>
 *   <dt>jp.obnotia.vamp.player.action.close</dt>
 *   <dd>{@link AdEventListener#onClose(boolean)} が {@code false} で呼び出される。</dd>
 *   <dt>jp.obnotia.vamp.player.action.cancel</dt>
 *   <dd>{@link AdEventListener#onClose(boolean)} が {@code true} で呼び出される。</dd>
 *   <dt>jp.obnotia.vamp.player.action.failed</dt>
 *   <dd>{@link AdEventListener#onFail(VAMPPlayerError)} が呼び出される。</dd>
 *   <dt>jp.obnotia.vamp.player.action.resume</dt>
 *   <dd>このレシーバでは何もしない。</dd>
 * </dl>
 */
public final class AdBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Shared by every instance and built once by the first constructor. The lazy check is not
     * synchronized.
     */
    private static IntentFilter s_actionFilter;

    private final long identifier;
    private AdEventListener listener;
    private Context context;

    /**
     * リスナーを指定して {@link AdBroadcastReceiver} を生成するコンストラクタ.
     *
     * @param identifier {@link AdBroadcastReceiver} を識別するための ID 。
     *                   この識別子はインテントに含められ、同一の識別子を持つインテントのみ処理する。
     * @param listener 動画再生時のイベントを受け取るリスナー。
     */
    public AdBroadcastReceiver(long identifier, AdEventListener listener) {
        this.identifier = identifier;
        this.listener = listener;

        // Every action that onReceive handles must be added here too, or that action is never
        // delivered.
        if (s_actionFilter == null) {
            s_actionFilter = new IntentFilter();
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.play");
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.completed");
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.close");
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.cancel");
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.failed");
            s_actionFilter.addAction("jp.obnotia.vamp.player.action.resume");
        }
    }

    /**
     * {@link AdBroadcastReceiver} を識別するための ID をランダムに生成するメソッド.
     * @return 0 より大きい {@code long} 値.
     */
    public static long generateIdentifier() {
        final Random r = new Random();

        long identifier;
        do {
            // 0 以下は使わない
            identifier = r.nextLong();
        } while (identifier <= 0);
        return identifier;
    }

    /**
     * 引数で与えられるアクション用のインテントを送信するメソッド.
     *
     * <p>このメソッドで送信されるインテントには extra の名前
     * {@code jp.obnotia.vamp.player.AdBroadcastIdentifier} を指定したインテントの識別ID が含まれる。
     * </p>
     *
     * @param context コンテキスト
     * @param identifier このインテントの識別ID。
     * @param action アクションを示すインテントの指定。
     * @return 受信者がいれば {@code true}, いなければ {@code false}.
     */
    public static boolean sendAction(Context context, long identifier, String action) {
        final Intent intent = new Intent(action);
        intent.putExtra("jp.obnotia.vamp.player.AdBroadcastIdentifier", identifier);
        // The application context is used so the send reaches the same LocalBroadcastManager
        // instance that register() uses.
        return LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * エラーが発生したことを示すアクション用のインテントを送信するメソッド.
     *
     * <p>このメソッドで送信されるインテントには extra の名前
     * {@code jp.obnotia.vamp.player.AdBroadcastIdentifier} を指定したインテントの識別ID が、
     * extra の名前 {@code jp.obnotia.vamp.player.err} を指定したエラーの種類が含まれる。
     * アクション名は {@code jp.obnotia.vamp.player.action.failed} に固定される。
     * </p>
     *
     * @param context コンテキスト
     * @param identifier このインテントの識別ID。
     * @param err エラーの種類。
     * @return 受信者がいれば {@code true}, いなければ {@code false}.
     */
    public static boolean sendFailure(Context context, long identifier, VAMPPlayerError err) {
        Intent intent = new Intent("jp.obnotia.vamp.player.action.failed");
        intent.putExtra("jp.obnotia.vamp.player.AdBroadcastIdentifier", identifier);
        // The error goes as a Serializable extra, and onReceive casts it back to VAMPPlayerError.
        intent.putExtra("jp.obnotia.vamp.player.err", err);
        return LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 動画再生時のイベントを受け取るリスナー.
     * {@link AdBroadcastReceiver#AdBroadcastReceiver(long, AdEventListener)}
     * に渡して利用する。
     */
    public interface AdEventListener {
        /** 再生が開始された際の処理. */
        void onPlay();

        /** 再生が終了した際の処理. */
        void onComplete();

        /**
         * 広告の表示が閉じられた際の処理.
         *
         * @param cancelled close アクションでは {@code false},
         *        cancel アクションでは {@code true}.
         */
        void onClose(boolean cancelled);

        /**
         * エラーが発生したことを示すアクション用のインテントを受け取った際の処理.
         *
         * @param err エラー内容。
         */
        void onFail(VAMPPlayerError err);
    }

    /**
     * 当該レシーバの利用を開始する.
     * 使用後は {@link #unregister()} で登録を解除すること。
     *
     * @param context
     */
    public final void register(Context context) {
        // The application context is kept rather than the caller's context, so an Activity is not
        // held. unregister() uses it, and a non-null value marks the receiver as registered.
        this.context = context.getApplicationContext();
        try {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this, s_actionFilter);
        } catch (Exception ex) {
            // A registration failure is only reported. The context stays set, so unregister() will
            // still try to remove the receiver.
            ErrorReporter.report(VAMPPlayerError.UNSPECIFIED.toString(), ex);
        }
    }

    /**
     * 使用を停止したこのクラスの登録を解除する.
     */
    public final void unregister() {
        if (this.context != null) {
            try {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
            } catch (Exception ex) {
                // 解除に失敗しても無視する
            }
            // Cleared so that a second unregister() does nothing.
            this.context = null;
        }
    }

    /**
     * 受け取ったアクションに応じて {@link AdEventListener} の適切なメソッドを呼び出す.
     *
     * <p>識別ID が一致しないインテントは無視する。</p>
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent with no identifier gets -1, which never matches an id from
        // generateIdentifier().
        long identifier = intent.getLongExtra("jp.obnotia.vamp.player.AdBroadcastIdentifier", -1);
        if (this.identifier != identifier) {
            // 他のレシーバ向けのメッセージなので無視する
            return;
        }

        String action = intent.getAction();
        if ("jp.obnotia.vamp.player.action.play".equals(action)) {
            if (this.listener != null) {
                this.listener.onPlay();
            }
        } else if ("jp.obnotia.vamp.player.action.completed".equals(action)) {
            if (this.listener != null) {
                this.listener.onComplete();
            }
        } else if ("jp.obnotia.vamp.player.action.close".equals(action)) {
            if (this.listener != null) {
                this.listener.onClose(false);
            }
        } else if ("jp.obnotia.vamp.player.action.cancel".equals(action)) {
            if (this.listener != null) {
                this.listener.onClose(true);
            }
        } else if ("jp.obnotia.vamp.player.action.failed".equals(action)) {
            // This is null when the intent has no error extra, and onFail then receives null.
            VAMPPlayerError err = (VAMPPlayerError) intent.getSerializableExtra("jp.obnotia.vamp.player.err");
            if (this.listener != null) {
                this.listener.onFail(err);
            }
        } else if ("jp.obnotia.vamp.player.action.resume".equals(action)) {
            // resume ではこのレシーバは何もしない
        }
    }
}
