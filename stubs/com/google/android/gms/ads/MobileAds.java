package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's entry point: no ad network is reached here.
 */
public final class MobileAds {

    /**
     * Empty body here, unlike the real SDK, which starts its initialization.
     */
    public static void initialize(Context context, String applicationId) {

    }
}
