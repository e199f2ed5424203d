/*
 * Receives the outcome of one end card download started by AdController.prepareMedia. Success only
 * looks the file up in the cache and failure is only logged, so neither reaches PlayerCallback.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.MediationConfig;
import jp.obnotia.vamp.player.model.AdResponse;
import jp.obnotia.vamp.player.model.MediaDownloadTask;

/**
 * EndCardのダウンロードのレスポンスを受け取るListenerです。
 * <ol>
 *   <li>正常にダウンロードできた場合は、{@link #onFinish()}が呼び出されます。
 *         このメソッドは{@link AdController#cacheEndCard(AdResponse)}を呼び出します。</li>
 *   <li>正常にダウンロードできなかった場合は、{@link #onFailure()}が呼び出されます。
 *         このメソッドはログを出力するだけです。</li>
 * </ol>
 *
 */
final class EndCardDownloadListener implements MediaDownloadTask.DownloadListener {
	private AdController controller;

	private String url;

    private AdResponse ad;

    EndCardDownloadListener(AdController controller, String url, AdResponse ad) {
    	this.controller = controller;
    	this.url = url;
    	this.ad = ad;
	}

	@Override
	public final void onFinish() {
        MediationConfig.log("download of endcard finished...");
        StringBuilder buff = new StringBuilder();
        buff.append("Finished download(endcard): ").append(url);

        // Sets the end card path on the response only if an entry for its resource URL and user id
        // is now found; a miss leaves the path unset.
        AdController.cacheEndCard(ad);
	}

	@Override
	public final void onFailure() {
        MediationConfig.log("download of endcard failed...");
        StringBuilder buff = new StringBuilder();
        buff.append("Failed download(endcard): ").append(url);
	}
}
