/*
 * Posted by EventForwarder when the player reports completion; passes PlayerCallback.onComplete
 * the params of the controller's current ad, if a callback is set.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;

final class CompleteRunnable implements Runnable {
	private EventForwarder forwarder;

	CompleteRunnable(EventForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public final void run() {
        if (forwarder.controller.listener != null) {
            forwarder.controller.listener.onComplete(AdParamsBuilder.buildParams(forwarder.controller.ad));
        }
	}
}
