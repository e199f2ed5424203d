/*
 * Posted by prepareMedia when the media download cannot be started; reports UNSPECIFIED with
 * params from the response it was given rather than from controller.ad.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.AdParamsBuilder;
import jp.obnotia.vamp.player.VAMPPlayerError;
import jp.obnotia.vamp.player.model.AdResponse;

final class FailRunnable implements Runnable {
	private AdController controller;

    private AdResponse ad;

    FailRunnable(AdController controller, AdResponse response) {
    	this.controller = controller;
    	this.ad = response;
	}

	@Override
	public final void run() {
        if (controller.listener != null) {
            controller.listener.onFail(AdParamsBuilder.buildParams(ad), VAMPPlayerError.UNSPECIFIED);

        }
	}
}
