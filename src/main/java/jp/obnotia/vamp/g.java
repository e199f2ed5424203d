package jp.obnotia.vamp;

/**
 * The app's show and error listener, registered with {@link VAMP#setAdErrorListener(g)}.
 */
public interface g {
    /** The ad was opened (the show started). */
    void a(String placementId, String adnwName);

    /** A network failed to load; the next network is tried. */
    void a(String placementId, VAMPError error);

    /** The loaded ad expired before it was shown. */
    void a(String placementId);

    /** The ad was closed. */
    void c(String placementId, String adnwName);

    /** Reserved for the SDK; not called by this version. */
    void b(VAMPError error, String message);

    /** The ad was watched to the end: the reward. */
    void b(String placementId, String adnwName);

    /** Loading or showing failed. */
    void a(VAMPError error, String message);
}
