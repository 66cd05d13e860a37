package valnonix.apps.libcommon.ads.nativebanner;

import valnonix.apps.libcommon.ads.AdListener;
import valnonix.apps.libcommon.log.Logger;

/**
 * Shows the first of its ads that can show; the ones added later stand in when the earlier ones
 * cannot.
 */
public class NativeBannerAdList {

    private static final String TAG = "NativeBannerAdList";

    public interface NativeBannerAd {

        /**
         * Shows the ad, or returns false when it cannot.
         */
        boolean show();
    }

    private boolean shown;

    public final AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded(String adName) {

            Logger.debug(TAG);
        }

        @Override
        public void onAdFailed(String adName) {

            Logger.info(TAG);
        }
    };

    public void addAd(NativeBannerAd ad) {

        if (!shown) {
            shown = ad.show();
        }
    }
}
