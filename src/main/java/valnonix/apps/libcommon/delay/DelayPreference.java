/*
 * Keeps its start as a wall-clock timestamp in a private preferences file under the given key, so
 * several delays can share one file under different keys.
 */
package valnonix.apps.libcommon.delay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * A delay in minutes that starts at the first isOver() call and is kept across restarts.
 */
public final class DelayPreference {

    private final SharedPreferences preferences;

    private final String key;

    private final long delayMillis;

    public DelayPreference(Context context, String prefsName, String key, long delayMinutes) {

        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.key = key;
        delayMillis = TimeUnit.MINUTES.toMillis(delayMinutes);
    }

    public boolean isOver() {

        long now = System.currentTimeMillis();
        if (!preferences.contains(key)) {
            // apply writes to disk later, but the in-memory value is visible at once, so the
            // getLong below reads the start just stored.
            preferences.edit().putLong(key, now).apply();
        }
        // Example: a 60-minute delay started at t is not over until t + 3,600,000 ms; a delay of 0
        // is over at the first call.
        return now >= preferences.getLong(key, now) + delayMillis;
    }

    public void clear() {

        // The next isOver call starts the delay again from that moment.
        preferences.edit().remove(key).apply();
    }
}
