/*
 * Wraps one SharedPreferences object with typed reads and single-entry writes.
 */
package valnonix.apps.libcommon.prefs;

import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file; numbers kept as strings (as list preferences
 * store them) are read back as ints.
 */
public final class Preferences {

    private final SharedPreferences preferences;

    public Preferences(SharedPreferences preferences) {

        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {

        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {

        return preferences.getString(key, defaultValue);
    }

    public int getIntFromString(String key, String defaultValue) {

        // The default is a string too, so it is parsed the same way as a stored value; a stored
        // "500" gives 500, and a value that is not a whole number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(preferences.getString(key, defaultValue));
    }

    public boolean contains(String key) {

        return preferences.contains(key);
    }

    public void putBoolean(String key, boolean value) {

        // apply() writes to disk in the background, but the new value is readable from this
        // SharedPreferences at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {

        // Each put opens its own editor and applies it, so two puts are two separate writes.
        preferences.edit().putString(key, value).apply();
    }
}
