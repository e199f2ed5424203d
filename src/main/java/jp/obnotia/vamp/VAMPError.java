package jp.obnotia.vamp;

/**
 * Why an ad could not be loaded or shown.
 */
public enum VAMPError {
    /**
     * RewardedAd reports MEDIATION_TIMEOUT when a network neither loads nor fails in time.
     */
    MEDIATION_TIMEOUT,
    NO_ADSTOCK,
    USER_CANCEL,
    NEED_CONNECTION,
    INVALID_PARAMETER,
    NOT_SUPPORTED_OS_VERSION,
    SETTING_ERROR,
    FREQUENCY_CAPPED,
    NOT_LOADED_AD,
    UNKNOWN,
    SERVER_ERROR,
    NO_ADNETWORK,
    ADNETWORK_ERROR
}
