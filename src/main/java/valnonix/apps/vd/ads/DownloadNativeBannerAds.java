/*
 * Fills a view group's native banner slot for the download list with two ad sources, added in this
 * order: an AdMob native ad and an in-house native ad. The native ad configuration and the
 * in-house ad supplier live on the application object. They are created there on first use, so
 * every later instance shares the same pair.
 */
package valnonix.apps.vd.ads;

import android.view.ViewGroup;

import valnonix.apps.libcommon.ads.config.AdsSupplier;
import valnonix.apps.libcommon.ads.config.BannerAdProvider;
import valnonix.apps.libcommon.ads.config.NativeAdConfig;
import valnonix.apps.libcommon.ads.nativebanner.NativeBannerAdList;
import valnonix.apps.libcommon.ads.providers.admob.AdMobNativeAd;
import valnonix.apps.libcommon.ads.providers.inhouse.InHouseNativeAd;
import valnonix.apps.vd.application.MyApplication;

public final class DownloadNativeBannerAds extends NativeBannerAdList {

	public DownloadNativeBannerAds(ViewGroup viewGroup) {
		BannerAdProvider adConfig = MyApplication.getInstance().getBannerAds();
		
		// The application keeps the ad sources and creates them on first use
		MyApplication application = MyApplication.getInstance();
		if (application.downloadNativeAds == null) {
			application.downloadNativeAds = new MyApplication.DownloadNativeAdConfig();
		}
		NativeAdConfig nativeAdConfig = application.downloadNativeAds;
		
		if (application.downloadAdsSupplier == null) {
			application.downloadAdsSupplier = new MyApplication.DownloadAdsSupplier();
		}
		AdsSupplier adsSupplier = application.downloadAdsSupplier;
			
			// Only the AdMob ad receives the listener inherited from the list; the in-house ad is
			// built without one.
			AdMobNativeAd admobNative = 
					new AdMobNativeAd(viewGroup,
							adConfig,
							nativeAdConfig,
							"DownloadNativeBanner_AdMob",
							adListener);
			addAd(admobNative);
			
			InHouseNativeAd inHouseNative = 
					new InHouseNativeAd(viewGroup, 
							adsSupplier, 
							"DownloadNativeBanner_InHouse");
			addAd(inHouseNative);
		
	}
}
