/*
 * Process-wide static slots; both fields read null until the application assigns them.
 */
package valnonix.apps.libcommon.appstate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application context and default preferences, set once when the application is created.
 */
public final class AppGlobals {

    public static Context context;

    public static SharedPreferences preferences;
}
