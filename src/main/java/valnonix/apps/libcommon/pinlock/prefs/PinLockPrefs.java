/*
 * Reads the PIN lock's on/off switch and its timeout from the app-wide preferences, wrapping them
 * in a new Preferences on every call so a changed setting is seen at once.
 */
package valnonix.apps.libcommon.pinlock.prefs;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.prefs.Preferences;

/**
 * The PIN lock's entries in the settings.
 */
public final class PinLockPrefs {

    public static boolean isEnabled() {

        return new Preferences(AppGlobals.preferences).getBoolean("pinLockEnable", false);
    }

    /**
     * Milliseconds the app may stay in the background before it locks again.
     */
    public static int getTimeout() {

        // The timeout is kept as a string, so with no entry the default "0" is parsed and gives 0.
        return new Preferences(AppGlobals.preferences).getIntFromString("pinLockTimeout", "0");
    }
}
