package valnonix.apps.libcommon.ads.interstitial;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.ads.AdListener;
import valnonix.apps.libcommon.log.Logger;

/**
 * The interstitials to try, in order; subclasses add them.
 */
public class InterstitialAdList {

    private static final String TAG = "InterstitialAdList";

    public final List<Interstitial> ads = new ArrayList<>();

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
}
