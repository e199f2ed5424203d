// Stand-in for the Tapjoy SDK (not served by any Maven repository): only the members the ad
// SDK's TapjoyMediation reaches by reflection, doing the plain work so the adapter can run.
package com.tapjoy;

/** A request error: a code and a message. */
public class TJError {
    public int code;
    public String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
