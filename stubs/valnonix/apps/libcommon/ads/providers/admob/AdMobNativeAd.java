package valnonix.apps.libcommon.ads.providers.admob;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import valnonix.apps.libcommon.ads.AdListener;
import valnonix.apps.libcommon.ads.config.BannerAdProvider;
import valnonix.apps.libcommon.ads.config.NativeAdConfig;
import valnonix.apps.libcommon.ads.nativebanner.NativeBannerAdList;

/**
 * Stand-in for an AdMob native banner: no ad network is reached. While its provider and config
 * are enabled it shows the config's layout as it is; otherwise it cannot show.
 */
public final class AdMobNativeAd implements NativeBannerAdList.NativeBannerAd {

    private final ViewGroup viewGroup;

    private final BannerAdProvider provider;

    private final NativeAdConfig config;

    private final String name;

    private final AdListener listener;

    public AdMobNativeAd(ViewGroup viewGroup, BannerAdProvider provider, NativeAdConfig config, String name,
            AdListener listener) {

        this.viewGroup = viewGroup;
        this.provider = provider;
        this.config = config;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public boolean show() {

        if (!provider.isEnabled() || !config.isEnabled()) {
            listener.onAdFailed(name);
            return false;
        }
        viewGroup.removeAllViews();
        LayoutInflater.from(viewGroup.getContext()).inflate(config.getLayoutResId(), viewGroup, true);
        listener.onAdLoaded(name);
        return true;
    }
}
