package valnonix.apps.vd.adblock;

import android.content.SharedPreferences;
import android.content.res.Resources;

import valnonix.apps.libcommon.prefs.Preferences;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * Manages ad block settings, such as enable filtering options.
 */
public class AdBlockSettings {
    private static final Preferences prefs;
    private static final boolean defaultEnabled;

    static {
        // Needs the application instance and its preferences. This class must not load before
        // MyApplication.onCreate has set them.
        MyApplication.getInstance();
        SharedPreferences sp = MyApplication.getPreferences();

        prefs = new Preferences(sp);

        Resources res = MyApplication.getInstance().getResources();
        // Default used while the user has never set the preference, read from a boolean
        // resource.
        defaultEnabled = res.getBoolean(R.bool.adBlockEnableDefaultValue);
    }

    /**
     * Returns whether or not the ad block feature is enabled.
     *
     * @return Returns <code>true</code> if ad blocking is
     * enabled.
     */
    public static boolean isEnabled() {
        return prefs.getBoolean("adBlockEnable", defaultEnabled);
    }

    /**
     * @see #isEnabled()
     */
    public static boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * The stored string must match a constant name exactly, case included; for example "MANUAL"
     * maps to MANUAL.
     */
    public static FilterUpdatePolicy getUpdatePolicy() {
        FilterUpdatePolicy policy;

        String p = prefs.getString("adBlockFilterListUpdatePolicy", "");
        try {
            policy = FilterUpdatePolicy.valueOf(p);
        } catch (Exception e) {
            // Fall back to the default policy for a missing or unknown value
            return FilterUpdatePolicy.AUTOMATIC_ONLY_WIFI;
        }

        return policy;
    }

    public enum FilterUpdatePolicy {
        AUTOMATIC_ONLY_WIFI, AUTOMATIC_ANY, MANUAL;
    }
}
