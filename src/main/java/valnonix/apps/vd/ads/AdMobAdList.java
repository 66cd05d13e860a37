/*
 * An interstitial ad list holding one AdMob interstitial. The ad is named after the given ad name
 * with an "_AdMob" suffix and uses the application's banner ad configuration and the inherited ad
 * listener.
 */
package valnonix.apps.vd.ads;

import android.content.Context;

import valnonix.apps.libcommon.ads.interstitial.InterstitialAdList;
import valnonix.apps.libcommon.ads.providers.admob.AdMobInterstitialAd;
import valnonix.apps.vd.application.MyApplication;

public final class AdMobAdList extends InterstitialAdList {

	public AdMobAdList(Context context, String adName) {
		AdMobInterstitialAd adMobAd = new AdMobInterstitialAd(context,
							MyApplication.getInstance().getBannerAds(),
							adName + "_AdMob",
							adListener);
		ads.add(adMobAd);
	}
}
