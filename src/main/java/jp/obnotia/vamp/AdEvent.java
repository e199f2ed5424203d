package jp.obnotia.vamp;

import jp.obnotia.vamp.util.ErrorDetail;

/**
 * An event from the SDK or a network adapter. The type is a bit value: 1 start-loading,
 * 4 completed, 8 closed, 16 failed, 32 expired, 64 impression, 128 loaded, 256 load-failed
 * (the next network is tried).
 */
public class AdEvent {
    private final int type;
    private final String adnwName;
    private final VAMPError error;
    private final ErrorDetail detail;

    /**
     * Events built without an error give null from getError(), which listeners may then receive.
     */
    public AdEvent(int type, String adnwName) {
        this(type, adnwName, null, null);
    }

    public AdEvent(int type, String adnwName, VAMPError error) {
        this(type, adnwName, error, null);
    }

    public AdEvent(int type, String adnwName, VAMPError error, ErrorDetail detail) {
        this.type = type;
        this.adnwName = adnwName;
        this.error = error;
        this.detail = detail;
    }

    String getAdnwName() {
        return adnwName;
    }

    VAMPError getError() {
        return error;
    }

    /** The error's message, or "" when there is none. */
    String getMessage() {
        return detail != null && detail.getMessage() != null ? detail.getMessage() : "";
    }

    /**
     * Each check tests a single bit, so a type with several bits set answers true to each of them.
     */
    boolean isStartLoading() {
        return (type & 1) != 0;
    }

    boolean isCompleted() {
        return (type & 4) != 0;
    }

    boolean isClosed() {
        return (type & 8) != 0;
    }

    public boolean isFailed() {
        return (type & 16) != 0;
    }

    boolean isExpired() {
        return (type & 32) != 0;
    }

    boolean isImpression() {
        return (type & 64) != 0;
    }

    public boolean isLoaded() {
        return (type & 128) != 0;
    }

    public boolean isLoadFailed() {
        return (type & 256) != 0;
    }
}
