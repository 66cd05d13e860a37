package valnonix.apps.libcommon.ads.providers.admob;

import android.content.Context;

import valnonix.apps.libcommon.ads.AdListener;
import valnonix.apps.libcommon.ads.config.BannerAdProvider;
import valnonix.apps.libcommon.ads.interstitial.Interstitial;

/**
 * Stand-in for an AdMob interstitial: no ad network is reached. It is loaded at once while its
 * provider is enabled, and fails to load otherwise.
 */
public final class AdMobInterstitialAd implements Interstitial {

    private final BannerAdProvider provider;

    private final String name;

    private final AdListener listener;

    private boolean loaded;

    public AdMobInterstitialAd(Context context, BannerAdProvider provider, String name, AdListener listener) {

        this.provider = provider;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void load() {

        loaded = provider.isEnabled();
        if (loaded) {
            listener.onAdLoaded(name);
        } else {
            listener.onAdFailed(name);
        }
    }

    @Override
    public boolean isReady() {

        return loaded;
    }

    @Override
    public void reset() {

        loaded = false;
    }
}
