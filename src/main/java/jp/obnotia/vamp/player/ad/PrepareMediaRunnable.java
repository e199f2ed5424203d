/*
 * Posted by RequestListener.onSuccess so that prepareMedia runs on mainHandler's thread with the
 * controller's current ad.
 */
package jp.obnotia.vamp.player.ad;

final class PrepareMediaRunnable implements Runnable {
	private RequestListener listener;

	PrepareMediaRunnable(RequestListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// 広告動画を取得します。
		listener.controller.prepareMedia(listener.controller.ad);
	}
}
