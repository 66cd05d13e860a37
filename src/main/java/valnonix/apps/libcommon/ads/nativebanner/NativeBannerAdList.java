/*
 * Fallback chain for native banners, driven by the order of the addAd calls.
 */
package valnonix.apps.libcommon.ads.nativebanner;

import valnonix.apps.libcommon.ads.AdListener;

/**
 * Shows the first of its ads that can show; the ones added later stand in when the earlier ones
 * cannot.
 */
public class NativeBannerAdList {

    public interface NativeBannerAd {

        /**
         * Shows the ad, or returns false when it cannot.
         */
        boolean show();
    }

    /**
     * Set by the first ad whose show() returns true; after that, later ads are not even asked to
     * show.
     */
    private boolean shown;

    public final AdListener adListener = AdListener.LOG;

    public void addAd(NativeBannerAd ad) {

        if (!shown) {
            shown = ad.show();
        }
    }
}
