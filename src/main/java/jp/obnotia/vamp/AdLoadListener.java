package jp.obnotia.vamp;

/**
 * The app's load listener, registered with {@link VAMP#setAdListener(AdLoadListener)}.
 */
public interface AdLoadListener {
    /** A network's load ended: loaded (true) or failed (false, with the error's message). */
    void onLoadResult(String placementId, boolean loaded, String adnwName, String message);

    /** A network started loading. */
    void onLoadStart(String placementId, String adnwName);
}
