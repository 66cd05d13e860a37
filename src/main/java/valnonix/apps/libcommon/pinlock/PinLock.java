/*
 * A process-wide singleton built by init; instance stays null until then, so callers call init
 * first. The PIN is kept in the lock's own preference store. The timeout is read once from the
 * lock settings at creation and afterwards changes only through setTimeout. The locked flag lives
 * only in memory and starts false in a new process.
 */
package valnonix.apps.libcommon.pinlock;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.pinlock.prefs.PinLockPrefs;
import valnonix.apps.libcommon.pinlock.ui.PinLockStateStore;
import valnonix.apps.libcommon.prefs.Preferences;

/**
 * The live PIN lock: the stored PIN, the timeout after which the app locks again, and whether it
 * is locked now.
 */
public final class PinLock {

    private static final String PIN_KEY = "pinLockPin";

    public static PinLock instance;

    private final Preferences preferences;

    private long timeout;

    /**
     * True from the moment the PIN screen is asked for until the right PIN is entered.
     */
    public boolean locked;

    private PinLock() {

        preferences = new PinLockStateStore(AppGlobals.context).preferences;
        timeout = PinLockPrefs.getTimeout();
    }

    public static void init() {

        // A repeated init keeps the existing object, so its locked flag and timeout carry over.
        if (instance == null) {
            instance = new PinLock();
        }
    }

    public static boolean isInitialized() {

        return instance != null;
    }

    public boolean hasPin() {

        return preferences.contains(PIN_KEY);
    }

    public boolean isPinCorrect(String pin) {

        // With no stored PIN the default null never equals a non-null pin, so the check fails.
        return pin.equals(preferences.getString(PIN_KEY, null));
    }

    public void setPin(String pin) {

        preferences.putString(PIN_KEY, pin);
    }

    public long getTimeout() {

        return timeout;
    }

    public void setTimeout(long timeout) {

        this.timeout = timeout;
    }

    /**
     * Drops the live state; the stored PIN stays for the next time the lock is enabled.
     */
    public void destroy() {

        locked = false;
    }
}
