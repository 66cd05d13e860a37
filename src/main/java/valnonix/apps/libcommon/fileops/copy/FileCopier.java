/*
 * Two-step copy contract: register the sources first, then copy them all to one folder.
 */
package valnonix.apps.libcommon.fileops.copy;

import java.io.File;
import java.io.IOException;

public interface FileCopier {

    void addSource(File source);

    /**
     * Copies every source into the target folder.
     */
    void copyTo(File targetFolder) throws IOException;
}
