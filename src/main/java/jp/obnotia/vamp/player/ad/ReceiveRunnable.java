/*
 * Posted by prepareMedia when the media is already cached; if a callback is set, reports onReceive
 * with params from the response it holds rather than from controller.ad.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.model.AdResponse;

final class ReceiveRunnable implements Runnable {
	private AdController controller;

    private AdResponse ad;

    ReceiveRunnable(AdController controller, AdResponse response) {
    	this.controller = controller;

    	this.ad = response;
	}

	@Override
	public final void run() {
        if (controller.listener != null) {
            controller.listener.onReceive(AdParamsBuilder.buildParams(ad));
        }
	}
}
