/*
 * When run, passes one URL to the controller's listener as a download start, reading the listener
 * at run time and doing nothing if it is null.
 */
package jp.obnotia.vamp.player.ad;

/**
 * 動画のダウンロード開始をコールバックに通知する。
 */
final class StartDownloadRunnable implements Runnable {
    private final AdController controller;

    private final String url;

    StartDownloadRunnable(AdController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public final void run() {
        if (controller.listener != null) {
            controller.listener.onDownloadStart(url);
        }
    }
}
