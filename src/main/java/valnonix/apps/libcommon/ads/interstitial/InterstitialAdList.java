/*
 * Ordered holder of interstitials that AdListInterstitial walks; load results go to the logging
 * listener.
 */
package valnonix.apps.libcommon.ads.interstitial;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.ads.AdListener;

/**
 * The interstitials to try, in order; subclasses add them.
 */
public class InterstitialAdList {

    public final List<Interstitial> ads = new ArrayList<>();

    public final AdListener adListener = AdListener.LOG;
}
