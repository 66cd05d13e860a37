/*
 * Checks whether the app holds the permission to write external storage.
 */
package valnonix.apps.libcommon.system.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class StoragePermission {

    private final Context context;

    public StoragePermission(Context context) {

        this.context = context;
    }

    public boolean isGranted() {

        // Only checks the permission; it never asks the user for it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
