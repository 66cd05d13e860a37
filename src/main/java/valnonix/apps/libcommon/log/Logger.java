package valnonix.apps.libcommon.log;

import android.util.Log;

/**
 * Logs under the tag prefix plus the given tag.
 */
public final class Logger {

    private static String tagPrefix = "";

    public static void setTagPrefix(String prefix) {

        tagPrefix = prefix;
    }

    public static void trace(String tag) {

        Log.v(tagPrefix + tag, "");
    }

    public static void debug(String tag) {

        Log.d(tagPrefix + tag, "");
    }

    public static void info(String tag) {

        Log.i(tagPrefix + tag, "");
    }

    public static void warn(String tag) {

        Log.w(tagPrefix + tag, "");
    }

    public static void error(String tag) {

        Log.e(tagPrefix + tag, "");
    }
}
