package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;

final class CloseRunnable implements Runnable {
	private EventForwarder forwarder;

	/**
	 * Holds the value from onClose's elapsed flag and passes it on to the callback unchanged.
	 */
	private boolean closed = false;

	CloseRunnable(EventForwarder forwarder, boolean closed) {
		this.forwarder = forwarder;
		this.closed = closed;
	}

	@Override
	public final void run() {
		if (forwarder.controller.listener != null) {
			forwarder.controller.listener.onClose(AdParamsBuilder.buildParams(forwarder.controller.ad), closed);
		}
	}
}
