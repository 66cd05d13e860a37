/*
 * Tells whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as absent.
 */
package valnonix.apps.libcommon.system;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {

    private final Context context;

    public PackageChecker(Context context) {

        this.context = context;
    }

    public boolean isInstalled(String packageName) {

        try {
            // Flags 0 asks for the basic package info only; the result is not used, only whether
            // the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
