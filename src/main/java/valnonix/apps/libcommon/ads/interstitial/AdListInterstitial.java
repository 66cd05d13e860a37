/*
 * Treats a list of interstitials as one ad: load, reset and readiness each go over the list in its
 * order.
 */
package valnonix.apps.libcommon.ads.interstitial;

import android.content.Context;

/**
 * One interstitial made of a list: it loads them all and is ready when any of them is.
 */
public final class AdListInterstitial implements Interstitial {

    private final InterstitialAdList list;

    /**
     * The context is not kept; only the list is used.
     */
    public AdListInterstitial(Context context, InterstitialAdList list) {

        this.list = list;
    }

    @Override
    public void load() {

        for (Interstitial ad : list.ads) {
            ad.load();
        }
    }

    @Override
    public boolean isReady() {

        // Stops at the first ready ad, so an empty list is never ready.
        for (Interstitial ad : list.ads) {
            if (ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {

        for (Interstitial ad : list.ads) {
            ad.reset();
        }
    }
}
