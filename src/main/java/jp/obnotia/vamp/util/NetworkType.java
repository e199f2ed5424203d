package jp.obnotia.vamp.util;

/**
 * The kind of the active network connection.
 */
public enum NetworkType {
    /**
     * Declaration order fixes ordinal(): WIFI 0, OTHER 1, OFFLINE 2.
     */
    WIFI,
    OTHER,
    OFFLINE
}
