/*
 * Builds store links for two related apps, each tagged with the running app's package name as
 * utm_source, and checks whether those apps are installed on the device.
 */
package valnonix.apps.libcommon.links;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.system.PackageChecker;

public final class AppLinks {

    /**
     * Appended to every link so that each one carries the host package name.
     */
    private static final String utmSource;

    private static final String vdUrl;

    private static final String instaVdUrl;

    private static final String torrentUrl;

    static {
        // This runs when the class loads, so AppGlobals.context must already be set before
        // AppLinks is first used.
        utmSource = "&utm_source=" + AppGlobals.context.getPackageName();
        vdUrl = "https://play.google.com/store/apps/details?id=valnonix.apps.vd" + AppLinks.utmSource;
        instaVdUrl = "https://play.google.com/store/apps/details?id=valnonix.apps.instavd" + AppLinks.utmSource;
        torrentUrl = "https://play.google.com/store/apps/details?id=valnonix.apps.torrent" + AppLinks.utmSource;
    }

    /**
     * True when the package is not installed on the device.
     */
    public static boolean isInstaVdNotInstalled() {

        return !new PackageChecker(AppGlobals.context).isInstalled("valnonix.apps.instavd");
    }

    public static String getInstaVdUrl() {

        return instaVdUrl;
    }

    public static boolean isTorrentNotInstalled() {

        return !new PackageChecker(AppGlobals.context).isInstalled("valnonix.apps.torrent");
    }

    public static String getTorrentUrl() {

        return torrentUrl;
    }
}
