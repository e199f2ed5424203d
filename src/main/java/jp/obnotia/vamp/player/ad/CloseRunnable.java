package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;

final class CloseRunnable implements Runnable {
	private EventForwarder forwarder;

	/**
	 * Holds the value from onClose's cancelled flag and passes it on to the callback unchanged.
	 */
	private boolean cancelled = false;

	CloseRunnable(EventForwarder forwarder, boolean cancelled) {
		this.forwarder = forwarder;
		this.cancelled = cancelled;
	}

	@Override
	public final void run() {
		if (forwarder.controller.listener != null) {
			forwarder.controller.listener.onClose(AdParamsBuilder.buildParams(forwarder.controller.ad), cancelled);
		}
	}
}
