package valnonix.apps.libcommon.consent;

import android.content.Context;

/**
 * Stand-in for the ad consent service: it cannot tell where the user is, so it reports the
 * status in {@link #status}, which is "not applicable" unless a test sets it.
 */
public final class UserConsent {

    public static final int STATUS_NOT_APPLICABLE = 0;

    public static final int STATUS_APPLICABLE = 1;

    public static int status = STATUS_NOT_APPLICABLE;

    public UserConsent(Context context) {

    }

    public int getConsentStatus() {

        return status;
    }

    public static boolean isConsentApplicable(int consentStatus) {

        return consentStatus == STATUS_APPLICABLE;
    }
}
