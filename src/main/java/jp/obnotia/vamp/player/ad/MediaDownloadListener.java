/*
 * Receives the outcome of the media download started by AdController.prepareMedia and turns it
 * into one PlayerCallback call posted to mainHandler. That call is onReceive when the downloaded
 * file is found in the cache, and onFail with CACHE_SERVICE_ERROR otherwise.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerError;
import jp.obnotia.vamp.player.model.AdResponse;
import jp.obnotia.vamp.player.model.MediaDownloadTask;

/**
 * 広告動画の実体のダウンロードのレスポンスを受け取るListenerです。
 * <ol>
 *   <li>正常にダウンロードできた場合は、{@link #onFinish()}が呼び出されます。
 *         このメソッドはキャッシュを確認して{@link PlayerCallback#onReceive}を呼び出します。</li>
 *   <li>正常にダウンロードできなかった場合は、{@link #onFailure()}が呼び出されます。
 *         このメソッドは、{@link PlayerCallback#onFail}を呼び出します。</li>
 * </ol>
 *
 */
final class MediaDownloadListener implements MediaDownloadTask.DownloadListener {
	final AdController controller;

    final AdResponse ad;

    MediaDownloadListener(AdController controller, AdResponse response) {
    	this.controller = controller;

    	this.ad = response;
    }

	@Override
	public final void onFinish() {
        MediationConfig.log("download of media finished...");

        StringBuilder buff = new StringBuilder();
        buff.append("Finished download: ").append(ad.getMediaUrl());

        Runnable runner = null;

        // A finished download counts as success only if useCachedMedia finds the entry, which also
        // sets the media path on the response. A finish that left no cache entry is reported as a
        // cache error.
        if (AdController.useCachedMedia(ad)) {
            // 正常に終了
            runner = new Runnable() {
                @Override
                public final void run() {
                    if (controller.listener != null) {
                        controller.listener.onReceive(AdParamsBuilder.buildParams(ad));
                    }
                }
            };
        } else {
            // キャッシュの取得に失敗
            runner = new Runnable() {
                @Override
                public final void run() {
                    if (controller.listener != null) {
                        controller.listener.onFail(AdParamsBuilder.buildParams(ad), VAMPPlayerError.CACHE_SERVICE_ERROR);
                    }
                }
            };
        }

        // Posting moves the callback from whichever thread the task calls onFinish on to
        // mainHandler's thread.
        controller.mainHandler.post(runner);
	}

	@Override
	public final void onFailure() {
        MediationConfig.log("download of media failed...");

        StringBuilder buff = new StringBuilder();
        buff.append("Failed download: ").append(ad.getMediaUrl());

        // DLに失敗したことをアプリ側に通知します。
        controller.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (controller.listener != null) {
                    controller.listener.onFail(AdParamsBuilder.buildParams(ad), VAMPPlayerError.CACHE_SERVICE_ERROR);
                }
            }
        });
	}
}
