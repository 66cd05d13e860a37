/*
 * Thin wrappers over java.io.File for string paths.
 */
package valnonix.apps.libcommon.files;

import java.io.File;

public final class PathUtils {

    /**
     * The last element of the path, so "/storage/sdcard1" gives "sdcard1".
     */
    public static String getName(String path) {

        return new File(path).getName();
    }

    /**
     * The path is used as given, with no normalising.
     */
    public static File toFile(String path) {

        return new File(path);
    }
}
