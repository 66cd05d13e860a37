/*
 * Lists the device's storage locations from the app's external files folders, one per mounted card
 * with the primary first. getPaths gives the primary's public root and the private folders of the
 * other cards, Cards gives each card's root, and the lookups find which of these holds a given
 * path.
 */
package valnonix.apps.libcommon.storage;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage cards of the device: the primary storage's public root and, on each further card,
 * the app's private folder.
 */
public final class StorageLocations {

    /**
     * The part of a private folder's path that begins under the card's root.
     */
    private static final String PRIVATE_FOLDER_MARK = "/Android/data/";

    /**
     * The roots of every card, primary first.
     */
    public final class Cards {

        public List<String> getRootPaths() {

            List<String> roots = new ArrayList<>();
            // Cuts each private folder back to its card root:
            // "/storage/ABCD-1234/Android/data/app/files" becomes "/storage/ABCD-1234", and a path
            // without the mark is kept whole.
            for (File dir : getPrivateDirs()) {
                String path = dir.getAbsolutePath();
                int mark = path.indexOf(PRIVATE_FOLDER_MARK);
                roots.add(mark == -1 ? path : path.substring(0, mark));
            }
            return roots;
        }

        /**
         * The root of the card that holds the path, or null when no card does.
         */
        public String getCardRoot(String path) {

            // Unlike getSdCardRoot, this gives the root of a secondary card, not its private
            // folder.
            return findHolder(getRootPaths(), path);
        }
    }

    public final Cards cards = new Cards();

    private final Context context;

    public StorageLocations(Context context) {

        this.context = context;
    }

    public List<String> getPaths() {

        List<String> paths = new ArrayList<>();
        // The primary storage is listed by its public root instead of its private folder.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        List<File> dirs = getPrivateDirs();
        // Starts at 1 because the first entry of getExternalFilesDirs is the primary storage,
        // already added above.
        for (int i = 1; i < dirs.size(); i++) {
            paths.add(dirs.get(i).getAbsolutePath());
        }
        return paths;
    }

    /**
     * True for a path in the app's private folder of a card.
     */
    public boolean isPrivatePath(String path) {

        // The lookup uses the full private folders, so a path elsewhere on the same card, such as
        // the card's root, counts as not private.
        List<String> privatePaths = new ArrayList<>();
        for (File dir : getPrivateDirs()) {
            privatePaths.add(dir.getAbsolutePath());
        }
        return findHolder(privatePaths, path) != null;
    }

    /**
     * Only public paths need the storage permission.
     */
    public boolean requiresPermission(String path) {

        return !isPrivatePath(path);
    }

    /**
     * The entry of getPaths() that holds the path, or null when none does.
     */
    public String getSdCardRoot(String path) {

        return findHolder(getPaths(), path);
    }

    private List<File> getPrivateDirs() {

        List<File> dirs = new ArrayList<>();
        // The array puts the primary storage first, and the order is kept, so callers can rely on
        // index 0 being the primary.
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // A card that is not mounted gives null.
            if (dir != null) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /**
     * Returns the first folder that is the path itself or one of its ancestors; path must not be
     * null, or equals throws.
     */
    private static String findHolder(List<String> folders, String path) {

        for (String folder : folders) {
            // Adding the separator stops "/storage/ABCD-12345" from matching the folder
            // "/storage/ABCD-1234".
            if (path.equals(folder) || path.startsWith(folder + File.separator)) {
                return folder;
            }
        }
        return null;
    }
}
