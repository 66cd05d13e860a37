/*
 * Static wrappers over android.util.Log that put one global prefix in front of every tag.
 */
package valnonix.apps.libcommon.log;

import android.util.Log;

/**
 * Logs under the tag prefix plus the given tag; trace logs the tag alone.
 */
public final class Logger {

    /**
     * Starts empty, so tags have no prefix until setTagPrefix is called.
     */
    private static String tagPrefix = "";

    public static void setTagPrefix(String prefix) {

        tagPrefix = prefix;
    }

    public static void trace(String tag) {

        Log.v(tagPrefix + tag, "");
    }

    public static void debug(String tag, String message) {

        Log.d(tagPrefix + tag, message);
    }

    public static void info(String tag, String message) {

        Log.i(tagPrefix + tag, message);
    }

    public static void warn(String tag, String message) {

        Log.w(tagPrefix + tag, message);
    }

    public static void error(String tag, String message) {

        Log.e(tagPrefix + tag, message);
    }
}
