/*
 * Path separator constant for joining path strings.
 */
package valnonix.apps.libcommon.files;

public final class FilePaths {

    public static final String SEPARATOR = "/";
}
