/*
 * Runs the package's AsyncTasks, checked to be started from the main thread; from API 11 they go
 * on the shared thread pool, so downloads and requests can run at the same time instead of one
 * after another.
 */
package jp.obnotia.vamp.player.ad;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.obnotia.vamp.MediationConfig;

public final class AsyncTaskRunner {

    private static final Executor executor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
    		AsyncTask.THREAD_POOL_EXECUTOR : Executors.newSingleThreadExecutor();

    /**
     * 渡された{@link AsyncTask}を実行します。
     * API 11以上ではスレッドプールで、それ未満では{@link AsyncTask#execute(Object...)}で実行します。
     * メインスレッドから呼び出す必要があります。
     *
     * @param task AsyncTaskのインスタンス
     * @param args タスクの引数
     */
    @SuppressWarnings("unchecked")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <P>void execute(AsyncTask<P, ?, ?> task, P... args) {
        MediationConfig.checkNotNull(task, "Unable to execute null AsyncTask.");

        MediationConfig.checkMainThread("AsyncTask must be executed on the main thread");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 a plain execute queues tasks on one serial executor, so the pool is
            // passed explicitly.
            task.executeOnExecutor(executor, args);
        } else {
            task.execute(args);
        }
    }

}
