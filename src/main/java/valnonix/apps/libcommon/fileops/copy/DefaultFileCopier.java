/*
 * Collects source files and folders, then copies them in one pass using plain stream copies. Files
 * keep their names inside the target folder, while a source folder is not recreated itself; only
 * its children are copied, recursively. Work stops at the first IOException, so sources handled
 * before it stay copied and later ones are not touched.
 */
package valnonix.apps.libcommon.fileops.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.fileops.access.ContextFileAccess;

/**
 * Copies a source file into the target folder, and a source folder's content, with all below it,
 * into the target folder.
 */
public final class DefaultFileCopier implements FileCopier {

    private final ContextFileAccess access;

    private final List<File> sources = new ArrayList<>();

    public DefaultFileCopier(ContextFileAccess access) {

        this.access = access;
    }

    @Override
    public void addSource(File source) {

        sources.add(source);
    }

    @Override
    public void copyTo(File targetFolder) throws IOException {

        for (File source : sources) {
            if (!source.exists()) {
                // A missing source stops the whole copy rather than being skipped.
                throw new IOException("Not found: " + source);
            }
            if (source.isDirectory()) {
                copyContent(source, targetFolder);
            } else {
                // A plain file needs the target folder to exist already; only folder sources
                // create it.
                copyFile(source, new File(targetFolder, source.getName()));
            }
        }
    }

    private static void copyContent(File folder, File target) throws IOException {

        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Cannot create " + target);
        }
        File[] children = folder.listFiles();
        // listFiles returns null when the path is not a folder or cannot be read.
        if (children == null) {
            throw new IOException("Cannot read " + folder);
        }
        for (File child : children) {
            // Example: copying /a, which holds b/c.txt, to /t writes /t/b/c.txt and creates /t/b
            // along the way.
            File to = new File(target, child.getName());
            if (child.isDirectory()) {
                copyContent(child, to);
            } else {
                copyFile(child, to);
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException {

        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            // An 8 KB buffer; read may return fewer bytes than that, so each pass writes only
            // count bytes.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
