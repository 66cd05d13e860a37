/*
 * Reads and writes the app's settings through a new Preferences over the app-wide default
 * preferences on each call, so a changed value is seen at once.
 */
package valnonix.apps.vd.config;

import android.os.Environment;

import java.io.File;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.prefs.Preferences;
import valnonix.apps.vd.billing.Billing;
import valnonix.apps.vd.storage.AppFolders;

/**
 * The app's settings, read from the default preferences on every call.
 */
public final class AppSettings {

    private static final String DOWNLOAD_DIRECTORY_ROOT = "downloadDirectoryRoot";

    private static Preferences prefs() {

        return new Preferences(AppGlobals.preferences);
    }

    /**
     * Defaults to the base folder on the primary storage.
     */
    public static String getDownloadDirectoryRoot() {

        // The default is built on every call, even when a value is stored, e.g. the primary
        // storage root joined with the base folder name.
        String defaultRoot = new File(Environment.getExternalStorageDirectory(), AppFolders.getBaseFolderName())
                .getAbsolutePath();
        // The stored path wins whenever the key exists.
        return prefs().getString(DOWNLOAD_DIRECTORY_ROOT, defaultRoot);
    }

    public static void setDownloadDirectoryRoot(String path) {

        prefs().putString(DOWNLOAD_DIRECTORY_ROOT, path);
    }

    public static int getBrowserHistorySize() {

        // Kept as a string, as list preferences store it; with no entry, "100" gives 100.
        return prefs().getIntFromString("browserHistorySize", "100");
    }

    public static boolean isMediaScanEnabled() {

        return prefs().getBoolean("mediaScanEnable", true);
    }

    public static boolean isBannerAdEnabled() {

        // Follows the premium status, not a stored preference.
        return !Billing.isPremium();
    }
}
