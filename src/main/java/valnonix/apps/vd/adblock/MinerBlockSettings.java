package valnonix.apps.vd.adblock;

import android.content.SharedPreferences;
import android.content.res.Resources;

import valnonix.apps.libcommon.prefs.Preferences;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public class MinerBlockSettings
{
    private static final Preferences prefs;
    private static final boolean defaultEnabled;

    /**
     * Needs the application instance and its preferences. This class must not load before
     * MyApplication.onCreate has set them.
     */
    static
    {
        MyApplication.getInstance();
        SharedPreferences sp = MyApplication.getPreferences();

        prefs = new Preferences(sp);

        Resources res = MyApplication.getInstance().getResources();
        defaultEnabled = res.getBoolean(R.bool.minerBlockEnableDefaultValue);
    }

    /**
     * Returns whether or not the miner block feature is enabled.
     *
     * @return Returns <code>true</code> if miner blocking is
     *         enabled.
     */
    public static boolean isEnabled()
    {
        // Falls back to the resource default until the user sets "minerBlockEnable".
        return prefs.getBoolean("minerBlockEnable", defaultEnabled);
    }

    /**
     * @see #isEnabled()
     */
    public static boolean isDisabled()
    {
        return !isEnabled();
    }
}
