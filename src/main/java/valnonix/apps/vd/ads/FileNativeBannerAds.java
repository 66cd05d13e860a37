/*
 * Builds the native banner ad list for the file list view, with both ads drawing into the given
 * view group: an AdMob native ad first, then an in-house native ad. Their configuration and
 * supplier come from the file-specific fields on the application. Those are created once, reused
 * by later instances, and kept apart from the download list's pair.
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

public final class FileNativeBannerAds extends NativeBannerAdList {

	public FileNativeBannerAds(ViewGroup viewGroup) {
		BannerAdProvider adConfig = MyApplication.getInstance().getBannerAds();
		
		// The application keeps the ad sources and creates them on first use
		MyApplication application = MyApplication.getInstance();
		if (application.fileNativeAds == null) {
			application.fileNativeAds = new MyApplication.FileNativeAdConfig();
		}
		NativeAdConfig nativeAdConfig = application.fileNativeAds;
		
		if (application.fileAdsSupplier == null) {
			application.fileAdsSupplier = new MyApplication.FileAdsSupplier();
		}
		AdsSupplier adsSupplier = application.fileAdsSupplier;

			AdMobNativeAd admobNative = 
					new AdMobNativeAd(viewGroup,
							adConfig,
							nativeAdConfig,
							"FileNativeBanner_AdMob",
							adListener);
			// The FileNativeBanner name prefix distinguishes these ads from the download list's.
			// Only the AdMob ad receives the inherited listener.
			addAd(admobNative);
			
			InHouseNativeAd inHouseNative = 
					new InHouseNativeAd(viewGroup, 
							adsSupplier, 
							"FileNativeBanner_InHouse");
			addAd(inHouseNative);
	}
}
