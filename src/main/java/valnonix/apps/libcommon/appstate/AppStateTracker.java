/*
 * Turns per-activity lifecycle events into app-wide foreground and background events. The
 * activityCallbacks field holds the callbacks object once something creates it and registers it
 * with the Application; the tracker does not do that itself. Listeners live in a copy-on-write
 * list, so one can be added while a loop is notifying the others, and the new one is first seen by
 * the next event.
 */
package valnonix.apps.libcommon.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground and when it leaves it.
 */
public final class AppStateTracker {

    public interface Listener {

        void onAppResumed();

        void onAppPaused();
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityCallbacks activityCallbacks;

    public static void addListener(Listener listener) {

        listeners.add(listener);
    }

    /**
     * The app is resumed when its first activity resumes and paused when its last one goes
     * away. Started activities are counted, so going from one activity to the next, where the new
     * one starts before the old one stops, is no pause.
     */
    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        private int started;

        private boolean resumed;

        @Override
        public void onActivityResumed(Activity activity) {

            // Any further activity resume, such as moving between screens, is ignored until a
            // pause resets the flag.
            if (!resumed) {
                resumed = true;
                for (Listener listener : listeners) {
                    listener.onAppResumed();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {

            started--;
            // Example: A starts (1), B starts (2), A stops (1), so no pause; B stops (0), so
            // listeners hear onAppPaused once. A count that reaches zero without a resume since
            // the last pause tells nobody.
            if (started == 0 && resumed) {
                resumed = false;
                for (Listener listener : listeners) {
                    listener.onAppPaused();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
