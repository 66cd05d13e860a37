/*
 * Lifecycle check run before touching an activity from a late callback, such as a finished
 * background task.
 */
package valnonix.apps.libcommon.activity;

import android.app.Activity;

public final class ActivityUtils {

    /**
     * True while the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {

        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
