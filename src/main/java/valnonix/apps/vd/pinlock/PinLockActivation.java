/*
 * The timeout is applied to the shared lock on the caller's thread. The file work and the
 * media-store removal are queued on the parallel executor, so activate returns at once. The root
 * path is read before the task is queued.
 */
package valnonix.apps.vd.pinlock;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import valnonix.apps.libcommon.log.Logger;
import valnonix.apps.libcommon.pinlock.PinLock;
import valnonix.apps.libcommon.pinlock.PinLockDisabler;
import valnonix.apps.libcommon.pinlock.prefs.PinLockPrefs;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.config.AppSettings;

/**
 * Turns the lock on: the live lock gets the set timeout, and the download root is hidden from the
 * media store.
 */
public final class PinLockActivation {

    private static final String TAG = "PinLockActivation";

    public static void activate(Activity activity) {

        // init() comes first so instance can be dereferenced; AppTest sets it to null between
        // cases.
        PinLock.init();
        PinLock.instance.setTimeout(PinLockPrefs.getTimeout());

        // Read once on the calling thread and captured as final, so the task works on the root as
        // it was at activation.
        final String root = AppSettings.getDownloadDirectoryRoot();
        ThreadPools.parallelExecutor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    // mkdirs must come first because createNewFile fails when the folder is
                    // missing. Both return false rather than throw when the target already exists,
                    // so activating again leaves them as they are.
                    new File(root).mkdirs();
                    new File(root, PinLockDisabler.NO_MEDIA).createNewFile();
                } catch (IOException e) {
                    // A failure is only logged, and the media-store removal below still runs.
                    Logger.warn(TAG, "Couldn't create " + PinLockDisabler.NO_MEDIA + " in " + root);
                }
                MyApplication.getInstance().getMediaStoreUpdater().removePath(root);
            }
        });
    }
}
