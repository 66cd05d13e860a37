/*
 * Holds a single app-wide interstitial, created lazily on first use. It wraps an ad list that
 * contains one AdMob interstitial. Callers preload it and then ask shouldShow, which is true only
 * once the stored delay preference reports it is over and the ad is ready.
 */
package valnonix.apps.vd.ads;

import valnonix.apps.libcommon.ads.interstitial.AdListInterstitial;
import valnonix.apps.libcommon.ads.interstitial.Interstitial;
import valnonix.apps.libcommon.ads.interstitial.InterstitialWrapper;
import valnonix.apps.libcommon.delay.DelayPreference;
import valnonix.apps.vd.application.MyApplication;

public final class InterstitialManager {
	
	private static Interstitial interstitial;

    private static DelayPreference delayPrefs = 
    		new DelayPreference(MyApplication.getInstance(), 
    				"PrefsInterstitialSingleton", 
    				"FIRST_AD_SHOW_ON_PAGE_LOAD_DELAY_KEY", 
    				5L);
	
	
	public static void preload() {
		getInterstitial().load();
	}
	
	public static boolean isReady() {
		return getInterstitial().isReady();
	}
	
	public static boolean shouldShow() {
		if(delayPrefs.isOver()) {
			return InterstitialManager.isReady();
		}
		
		return false;
	}
		
	public static void reset() {
		// Does nothing before the interstitial exists; unlike preload and isReady, it never
		// creates one.
		if(interstitial != null) {
			interstitial.reset();
		}
	}

	/**
	 * Only the delay preference is cleared; the interstitial itself is kept.
	 */
	public static void clearDelay() {
		delayPrefs.clear();
	}
	
	private static Interstitial getInterstitial() {
		if(interstitial == null) {
			interstitial = createInterstitial();
		}
		
		return interstitial;
	}

	private static Interstitial createInterstitial() {
		
		return new   
        		InterstitialWrapper(MyApplication.getInstance(), 
        				new AdListInterstitial(
        						MyApplication.getInstance(), 
        						new AdMobAdList(MyApplication.getInstance(), "Interstitial")));
	}
}
