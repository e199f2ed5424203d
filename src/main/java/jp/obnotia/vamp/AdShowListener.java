package jp.obnotia.vamp;

/**
 * The app's show and error listener, registered with {@link VAMP#setAdErrorListener(AdShowListener)}.
 */
public interface AdShowListener {
    /** The ad was opened (the show started). */
    void onOpened(String placementId, String adnwName);

    /** A network failed to load; the next network is tried. */
    void onNetworkLoadFailed(String placementId, VAMPError error);

    /** The loaded ad expired before it was shown. */
    void onExpired(String placementId);

    /** The ad was closed. */
    void onClosed(String placementId, String adnwName);

    /** Reserved for the SDK; not called by this version. */
    void onReservedError(VAMPError error, String message);

    /** The ad was watched to the end: the reward. */
    void onCompleted(String placementId, String adnwName);

    /** Loading or showing failed. */
    void onFailed(VAMPError error, String message);
}
