// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/** Hears the video of a shown placement. */
public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
