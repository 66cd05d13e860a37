/*
 * Opens the PIN lock's own private preferences file and wraps it in a Preferences for reading and
 * writing.
 */
package valnonix.apps.libcommon.pinlock.ui;

import android.content.Context;

import valnonix.apps.libcommon.prefs.Preferences;

/**
 * The PIN lock's own private store: the PIN, the recovery question and answer, and which tips
 * were shown.
 */
public final class PinLockStateStore {

    public final Preferences preferences;

    public PinLockStateStore(Context context) {

        // A separate file named "pinLockState" keeps these entries apart from the default
        // preferences; MODE_PRIVATE limits it to this app.
        preferences = new Preferences(context.getSharedPreferences("pinLockState", Context.MODE_PRIVATE));
    }
}
