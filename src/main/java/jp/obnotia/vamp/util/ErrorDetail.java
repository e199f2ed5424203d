package jp.obnotia.vamp.util;

/**
 * The message that goes with an ad event's error.
 */
public class ErrorDetail {
    /**
     * Starts as "", so getMessage is not null unless setMessage(null) was called.
     */
    private String message = "";

    public ErrorDetail setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }
}
