/*
 * Foreground hooks for the PIN lock. stop records when the app left, and start compares that
 * moment with the lock's timeout to decide whether PinEnterActivity must be shown.
 */
package valnonix.apps.libcommon.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import valnonix.apps.libcommon.pinlock.PinLock;
import valnonix.apps.libcommon.pinlock.prefs.PinLockPrefs;
import valnonix.apps.vd.activity.PinEnterActivity;

/**
 * Runs while the app is in the foreground. It asks for the PIN when the lock is on and the app
 * was away longer than the lock's timeout, or the process is new.
 */
public final class AppMonitor {

    /**
     * When the app last left the foreground; -1 while this process has not left it yet.
     */
    private static long leftAt = -1;

    public static void start(Context context) {

        if (!PinLockPrefs.isEnabled()) {
            return;
        }
        PinLock.init();
        PinLock lock = PinLock.instance;
        // elapsedRealtime counts from boot, including sleep, so changing the clock does not shift
        // the timeout. Example: left at 10,000, now 70,000 and a timeout of 30,000 give 60,000 >
        // 30,000, so the app was away.
        boolean away = leftAt < 0 || SystemClock.elapsedRealtime() - leftAt > lock.getTimeout();
        if (lock.hasPin() && !lock.locked && away) {
            // Set before the screen starts, so another start before the unlock does not open a
            // second PIN screen.
            lock.locked = true;
            Intent intent = PinEnterActivity.createIntentForUnlock(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void stop(Context context) {

        leftAt = SystemClock.elapsedRealtime();
    }
}
