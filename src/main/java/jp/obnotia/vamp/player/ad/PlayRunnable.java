/*
 * Posted by EventForwarder when playback starts; calls PlayerCallback.onPlay with params from the
 * controller's current ad, if a callback is set.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;

final class PlayRunnable implements Runnable {
	private EventForwarder forwarder;

	PlayRunnable(EventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public final void run() {
        if (forwarder.controller.listener != null) {
            forwarder.controller.listener.onPlay(AdParamsBuilder.buildParams(forwarder.controller.ad));
        }
	}
}
