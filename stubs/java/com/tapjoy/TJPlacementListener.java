// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/** Hears a placement's content request and dismissal. */
public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);
}
