// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/** Keys of the connect flags. */
public class TapjoyConnectFlag {
    public static final String ENABLE_LOGGING = "TJC_OPTION_ENABLE_LOGGING";
}
