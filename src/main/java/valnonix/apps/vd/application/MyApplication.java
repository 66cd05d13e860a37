/*
 * Application subclass that holds the process-wide instance, sets up shared context and
 * preferences, registers for app foreground and background events, starts the download service and
 * initializes ads and billing in onCreate. AppStateTracker calls back into onAppResumed and
 * onAppPaused, which start or stop AppMonitor and update the resumed flag read by isAppResumed.
 * The banner provider and media store updater are built lazily on first request. The nested
 * classes supply ad unit ids, layouts and in-house banner items for the file and download lists.
 */
package valnonix.apps.vd.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import java.util.List;

import valnonix.apps.libcommon.ads.AdsInitializer;
import valnonix.apps.libcommon.ads.config.AdsSupplier;
import valnonix.apps.libcommon.ads.config.BannerAdProvider;
import valnonix.apps.libcommon.ads.config.NativeAdConfig;
import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.appstate.AppStateTracker;
import valnonix.apps.libcommon.appstate.ReadyStateProvider;
import valnonix.apps.libcommon.log.Logger;
import valnonix.apps.libcommon.mediastore.MediaStoreUpdater;
import valnonix.apps.libcommon.monitor.AppMonitor;
import valnonix.apps.vd.R;
import valnonix.apps.vd.ads.InHouseBannerItems;
import valnonix.apps.vd.billing.Billing;
import valnonix.apps.vd.dm.DownloadService;
import valnonix.apps.vd.config.AppSettings;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadServiceController;

public class MyApplication extends Application implements AppStateTracker.Listener, ReadyStateProvider
{
    private static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication instance;

    private MediaStoreUpdater mediaStoreUpdater;

    private boolean resumed = true;
    /**
     * Reset to false in onCreate and reported through isAppReady.
     */
    public boolean ready = false;

    public AppStateTracker lifecycleHelper;

    public AdsSupplier fileAdsSupplier;
    public AdsSupplier downloadAdsSupplier;

    public NativeAdConfig fileNativeAds;
    public NativeAdConfig downloadNativeAds;

    private BannerAdProvider bannerAds;

    public MyApplication()
    {
        // Setting the instance in the constructor makes getInstance usable before onCreate runs;
        // before any construction it throws.
        instance = this;
    }

    public static MyApplication getInstance()
    {
        if (instance == null) throw new RuntimeException("Application instance is null");
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Disable HTTP connection reuse
        System.setProperty("http.keepAlive", "false");

        Logger.setTagPrefix("VD_");

        // Only the first onCreate fills these globals. getPreferences returns them, so classes
        // such as AdBlockSettings, which read preferences in a static initializer, must not be
        // loaded before this point.
        if (AppGlobals.context == null)
        {
            AppGlobals.context = this;
            AppGlobals.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // The static guard keeps the activity callbacks from being registered twice.
        if (AppStateTracker.activityCallbacks == null)
        {
            AppStateTracker.activityCallbacks = new AppStateTracker.ActivityCallbacks();
            registerActivityLifecycleCallbacks(AppStateTracker.activityCallbacks);
        }

        lifecycleHelper = new AppStateTracker();
        // Registering this instance is what makes onAppResumed and onAppPaused get called.
        AppStateTracker.addListener(this);

        resumed = true;
        ready = false;

        DownloadServiceController dm = new DownloadServiceController();
        // The download service receives its start command as soon as the application is created.
        dm.sendCommand(new Intent(DownloadActions.ACTION_START, null, dm.context, DownloadService.class));

        AdsInitializer.init();

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        Billing.init();
    }

    @Override
    public final void onAppResumed()
    {
        Logger.trace(TAG);
        // AppMonitor is started here and stopped in onAppPaused, so it runs only while the app is
        // in the foreground.
        AppMonitor.start(this);

        // Notify the download service that the app is in foreground again
        DownloadServiceController dm = new DownloadServiceController();
        // The same service gets a separate resumed action each time the app returns to the
        // foreground.
        Intent dsIntent = new Intent(DownloadActions.ACTION_APP_RESUMED, null, dm.context, DownloadService.class);
        dm.sendCommand(dsIntent);

        resumed = true;
    }

    @Override
    public final void onAppPaused()
    {
        Logger.trace(TAG);
        AppMonitor.stop(this);

        resumed = false;
    }

    @Override
    public final boolean isAppResumed()
    {
        return this.resumed;
    }

    @Override
    public final boolean isAppReady()
    {
        return this.ready;
    }

    public final BannerAdProvider getBannerAds()
    {
        // Created on first call and then reused for later calls.
        if (bannerAds == null)
        {
            bannerAds = new BannerAdConfig(this);
        }
        return bannerAds;
    }

    /**
     * Built once on first request. MediaScanCheck reads the settings on every call instead of
     * caching them.
     */
    public final MediaStoreUpdater getMediaStoreUpdater()
    {
        if (mediaStoreUpdater == null)
        {
            mediaStoreUpdater = new MediaStoreUpdater(this, new MediaScanCheck());
        }
        return mediaStoreUpdater;
    }

    static final class MediaScanCheck implements MediaStoreUpdater.EnabledCheck
    {
        @Override
        public final boolean isEnabled()
        {
            // Media scanning is reported as enabled only when the setting is on and the user is
            // not premium, rechecked on every call.
            return AppSettings.isMediaScanEnabled() && !Billing.isPremium();
        }
    }

    public static SharedPreferences getPreferences()
    {
        return AppGlobals.preferences;
    }

    public static final class FileNativeAdConfig extends NativeAdConfig
    {
        @Override
        public final String getAdUnitId()
        {
            return "YOUR_NATIVE_AD_UNIT_ID";
        }

        @Override
        public final int getSize()
        {
            return NativeAdConfig.Size.Large;
        }

        @Override
        public final int getLayoutResId()
        {
            return R.layout.file_vc_list_item_ad_admob_native_banner;
        }

        @Override
        public final boolean isEnabled()
        {
            // This native ad configuration always reports itself disabled.
            return false;
        }
    }

    public static final class FileAdsSupplier extends AdsSupplier
    {
        @Override
        public final List<Pair<Integer, View.OnClickListener>> getItems()
        {
            return InHouseBannerItems.getFileBannerItems();
        }
    }

    public static final class DownloadNativeAdConfig extends NativeAdConfig
    {
        @Override
        public final String getAdUnitId()
        {
            return "YOUR_NATIVE_AD_UNIT_ID";
        }

        @Override
        public final int getSize()
        {
            return NativeAdConfig.Size.Large;
        }

        @Override
        public final int getLayoutResId()
        {
            return R.layout.download_vc_list_item_ad_admob_native_banner;
        }

        @Override
        public final boolean isEnabled()
        {
            // Like the file list config, this one always reports itself disabled.
            return false;
        }
    }

    public static final class DownloadAdsSupplier extends AdsSupplier
    {
        @Override
        public final List<Pair<Integer, View.OnClickListener>> getItems()
        {
            return InHouseBannerItems.getDownloadBannerItems();
        }
    }

    static final class BannerAdConfig extends BannerAdProvider
    {
        public BannerAdConfig(Context context)
        {
            super(context);
        }

        @Override
        public final boolean isEnabled()
        {
            // Banner ads follow the app setting, read on each call.
            return AppSettings.isBannerAdEnabled();
        }

        @Override
        public final String getAdUnitId()
        {
            return "YOUR_BANNER_AD_UNIT_ID";
        }
    }
}
