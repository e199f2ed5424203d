/*
 * Bridges AdResponseFetcher results into AdController. A URL goes to loadRequest; a parsed
 * response becomes controller.ad, has its end card and video chosen, and then has its media
 * prepared. An error goes to PlayerCallback.onFail.
 */
package jp.obnotia.vamp.player.ad;

import java.net.URL;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerError;
import jp.obnotia.vamp.player.model.AdResponseFetcher;

/**
 * {@link jp.obnotia.vamp.player.model.AdResponse}の取得結果が返ってくるリスナークラスです。
 * <ol>
 *   <li>正常に取得できた場合は、{@link #onSuccess(AdResponseFetcher)}が呼び出されます。
 *         このメソッドでは、広告素材のダウンロードの準備が実行されます。</li>
 *   <li>取得できなかった場合は、{@link #onError(AdResponseFetcher, VAMPPlayerError, String)}が呼び出されます。
 *         このメソッドはリスナーに失敗を通知します。</li>
 *   <li>URLが通知されたときは、{@link #onUrl(URL)}が呼び出されます。
 *         このメソッドは{@link AdController#loadRequest(URL)}を呼び出します。</li>
 * </ol>
 *
 */
final class RequestListener implements AdResponseFetcher.FetchListener {
	final AdController controller;

	RequestListener(AdController controller) {
		this.controller = controller;
	}

	@Override
	public final void onUrl(URL url) {
		controller.loadRequest(url);
    }

	@Override
    public final void onSuccess(AdResponseFetcher fetcher) {
        MediationConfig.log(this.toString() + ": Ad request is running...");

        // Stored before choosing, so the event runnables and PrepareMediaRunnable read this same
        // response.
        controller.ad = fetcher.getResponse();

        // 端末に合わせたサイズのEndCardとMediaFileを選択します。
        controller.chooseEndCard(controller.ad);

        controller.chooseVideo(controller.ad);

        // On a hit this sets the media path early; prepareMedia checks the cache again before
        // deciding whether to download.
        AdController.useCachedMedia(controller.ad);

        // Posted because prepareMedia can call AsyncTaskRunner.execute, which must run on the main
        // thread.
        controller.mainHandler.post(new PrepareMediaRunnable(this));
    }

	@Override
    public final void onError(AdResponseFetcher fetcher, VAMPPlayerError error, String message) {
        MediationConfig.logError(error.toString() + " " + message);
        if (controller.listener != null) {
            controller.listener.onFail(AdParamsBuilder.buildParams(fetcher.getResponse()), error);
        }
    }
}
