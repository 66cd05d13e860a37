/*
 * Wraps the runtime request for write access to external storage. request goes through the
 * fragment, so the answer reaches that fragment's onRequestPermissionsResult, where isOwnRequest
 * tells this request's code from others and allGranted reads the answer.
 */
package valnonix.apps.libcommon.permission.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

/**
 * Asks for the storage permission from a fragment, whose onRequestPermissionsResult gets the
 * answer.
 */
public final class StoragePermissionRequester {

    private static final int REQUEST_CODE = 1101;

    private final Context context;

    private final Fragment fragment;

    public StoragePermissionRequester(Context context, Fragment fragment) {

        this.context = context;
        this.fragment = fragment;
    }

    public void request() {

        fragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    public static boolean isOwnRequest(int requestCode) {

        return requestCode == REQUEST_CODE;
    }

    /**
     * An empty result means the request was cancelled.
     */
    public static boolean allGranted(int[] grantResults) {

        // Example: {GRANTED, DENIED} gives false at the second entry, {GRANTED} gives true, and {}
        // skips the loop and gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
