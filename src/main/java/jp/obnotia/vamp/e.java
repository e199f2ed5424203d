package jp.obnotia.vamp;

/**
 * The app's load listener, registered with {@link VAMP#setAdListener(e)}.
 */
public interface e {
    /** A network's load ended: loaded (true) or failed (false, with the error's message). */
    void a(String placementId, boolean loaded, String adnwName, String message);

    /** A network started loading. */
    void a(String placementId, String adnwName);
}
