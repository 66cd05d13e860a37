/*
 * Returns the fixed download folder name VD, which is placed under a storage root.
 */
package valnonix.apps.vd.storage;

public final class AppFolders {

    /**
     * The folder on a storage card that holds the downloads.
     */
    public static String getBaseFolderName() {

        return "VD";
    }
}
