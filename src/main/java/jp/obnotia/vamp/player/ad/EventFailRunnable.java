/*
 * Posted by EventForwarder.onFail to pass the player's error to PlayerCallback.onFail, together
 * with params built from the controller's current ad.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerError;

final class EventFailRunnable implements Runnable {

	private EventForwarder forwarder;
	private VAMPPlayerError error;

	EventFailRunnable(EventForwarder forwarder, VAMPPlayerError error) {
		this.forwarder = forwarder;
		this.error = error;
	}

	@Override
    public final void run() {
        if (forwarder.controller.listener != null) {
            forwarder.controller.listener.onFail(AdParamsBuilder.buildParams(forwarder.controller.ad), error);
        }
    }
}
