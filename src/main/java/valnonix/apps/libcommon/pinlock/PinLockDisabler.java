/*
 * Undoes the PIN lock's hiding of a folder. RestoreJob deletes the .nomedia marker and asks the
 * media store to scan the folder. DisableTask runs that job off the UI thread and then tells the
 * callback. PinLockDisabler itself only gathers the pieces a caller needs to build these objects
 * and runs nothing.
 */
package valnonix.apps.libcommon.pinlock;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import valnonix.apps.libcommon.activity.ActivityUtils;
import valnonix.apps.libcommon.log.Logger;
import valnonix.apps.libcommon.mediastore.MediaStoreUpdater;

/**
 * Makes a folder that the PIN lock hid visible to the media store again.
 */
public final class PinLockDisabler {

    private static final String TAG = "PinLockDisabler";

    /**
     * The marker file that keeps the media scanner out of a folder.
     */
    public static final String NO_MEDIA = ".nomedia";

    /**
     * Told on the UI thread once the folder is visible again.
     */
    public static class Callback {

        /**
         * Does nothing by default.
         */
        public void onDisabled() {

        }
    }

    /**
     * Removes the marker and scans the folder back into the media store.
     */
    public static final class RestoreJob implements Runnable {

        private final MediaStoreUpdater updater;

        private final String directoryPath;

        private final Runnable scanListener;

        public RestoreJob(MediaStoreUpdater updater, String directoryPath, Runnable scanListener) {

            this.updater = updater;
            this.directoryPath = directoryPath;
            this.scanListener = scanListener;
        }

        @Override
        public void run() {

            // delete returns false when the marker is already gone; the result is not checked, so
            // the scan runs either way.
            new File(directoryPath, NO_MEDIA).delete();
            updater.scanPath(directoryPath);
            // Runs on the job's own thread, after scanPath returns.
            scanListener.run();
        }
    }

    public static final class DisableTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference lets the activity be freed even while a task that outlives its screen
         * is still running.
         */
        private final WeakReference<Activity> activityRef;

        private final RestoreJob job;

        private final Callback callback;

        /**
         * directoryPath is not kept; the job already carries its own path.
         */
        public DisableTask(Activity activity, String directoryPath, RestoreJob job, Callback callback) {

            activityRef = new WeakReference<>(activity);
            this.job = job;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            job.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The callback runs on the UI thread but is skipped when the activity is gone,
            // finishing or destroyed, so a closed screen gets no update.
            if (ActivityUtils.isAlive(activityRef.get())) {
                callback.onDisabled();
            }
        }
    }

    public final Activity activity;

    public final MediaStoreUpdater mediaStoreUpdater;

    public final Executor executor;

    public final String directoryPath;

    /**
     * The listener given to RestoreJob only logs the path.
     */
    public final Runnable scanListener = new Runnable() {

        @Override
        public void run() {

            Logger.debug(TAG, "Handed to the media scanner: " + directoryPath);
        }
    };

    public final Callback callback;

    public PinLockDisabler(Activity activity, MediaStoreUpdater mediaStoreUpdater, Executor executor, String directoryPath,
            Callback callback) {

        this.activity = activity;
        this.mediaStoreUpdater = mediaStoreUpdater;
        this.executor = executor;
        this.directoryPath = directoryPath;
        this.callback = callback;
    }
}
