// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/** Hears the outcome of Tapjoy.connect. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
