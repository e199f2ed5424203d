/*
 * Relays player events from the AdBroadcastReceiver to PlayerCallback by posting one runnable per
 * event to the controller's mainHandler, so the callbacks run on that handler's thread.
 */
package jp.obnotia.vamp.player.ad;

import jp.obnotia.vamp.player.VAMPPlayerError;

final class EventForwarder implements AdBroadcastReceiver.AdEventListener {
    final AdController controller;

    EventForwarder(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPlay() {
        controller.mainHandler.post(new PlayRunnable(this));
    }

    @Override
    public final void onFail(VAMPPlayerError type) {
        controller.mainHandler.post(new EventFailRunnable(this, type));
    }

    @Override
    public final void onClose(boolean cancelled) {
        controller.mainHandler.post(new CloseRunnable(this, cancelled));
        // The receiver is dropped right away, while the posted onClose callback runs later.
        controller.unregisterReceiver();
    }

    @Override
    public final void onComplete() {
        controller.mainHandler.post(new CompleteRunnable(this));
    }
}
