/*
 * Gives the recovery question and answer keys and a Preferences over the PIN lock's private store,
 * so the dialog that sets them and the dialog that checks them read the same file.
 */
package valnonix.apps.libcommon.pinlock.recovery;

import android.content.Context;

import valnonix.apps.libcommon.pinlock.ui.PinLockStateStore;
import valnonix.apps.libcommon.prefs.Preferences;

/**
 * The recovery question, as its index in the question array kept as a string, and its answer.
 */
public final class RecoverySettings {

    public static final String QUESTION_KEY = "pinLockSelectedRecoveryQuestion";

    public static final String ANSWER_KEY = "pinLockRecoveryAnswer";

    public final Context context;

    public final Preferences preferences;

    public RecoverySettings(Context context) {

        this.context = context;
        // A new PinLockStateStore opens the same named private file each time, so every instance
        // sees the same entries.
        preferences = new PinLockStateStore(context).preferences;
    }
}
