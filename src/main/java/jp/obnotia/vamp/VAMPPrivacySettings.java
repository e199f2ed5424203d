package jp.obnotia.vamp;

/**
 * The user's consent to personalised ads, as the app has set it. Consent is reported as
 * required while the user has denied it; requests are then marked DENIED, and networks are told
 * the status once it is known.
 */
public class VAMPPrivacySettings {
    public enum ConsentStatus {
        UNKNOWN,
        ACCEPTED,
        DENIED
    }

    public interface ConsentListener {
        void onRequired(boolean consentRequired);
    }

    private static volatile ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static void setConsentStatus(ConsentStatus status) {
        // Null is stored as UNKNOWN, so getConsentStatus never returns null and the request URL
        // can always lowercase its name.
        consentStatus = status == null ? ConsentStatus.UNKNOWN : status;
    }

    public static ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    static void checkConsentRequired(ConsentListener listener) {
        // Only DENIED counts as required; UNKNOWN does not. The listener is called at once on the
        // caller's thread.
        listener.onRequired(consentStatus == ConsentStatus.DENIED);
    }
}
