/*
 * Depth-first walk that hands each plain file below the root to the visitor.
 */
package valnonix.apps.libcommon.filetree;

import java.io.File;

import valnonix.apps.libcommon.filetree.visitor.FileVisitorAdapter;

/**
 * Hands every file below the root to the visitor, or the root itself when it is a file.
 */
public final class FileTreeWalker {

    private final File root;

    private final FileVisitorAdapter visitor;

    public FileTreeWalker(File root, FileVisitorAdapter visitor) {

        this.root = root;
        this.visitor = visitor;
    }

    public void walk() {

        walk(root);
    }

    private void walk(File file) {

        // listFiles is non-null only for a folder it can read, so an unreadable folder is skipped
        // without notice and an empty one gives nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                walk(child);
            }
        } else if (file.isFile()) {
            // The visitor's return code is ignored, so every file is visited.
            visitor.visitFile(file);
        }
    }
}
