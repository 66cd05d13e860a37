/*
 * Default visitor; subclasses override visitFile to act on each file the walk reaches.
 */
package valnonix.apps.libcommon.filetree.visitor;

import java.io.File;

/**
 * Visits the files of a walk; this base passes over each of them.
 */
public class FileVisitorAdapter {

    public int visitFile(File file) {

        return VisitResult.Code.CONTINUE;
    }
}
