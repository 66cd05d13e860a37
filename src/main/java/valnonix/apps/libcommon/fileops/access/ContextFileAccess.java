/*
 * Holds the context that file operations such as DefaultFileCopier are given.
 */
package valnonix.apps.libcommon.fileops.access;

import android.content.Context;

/**
 * File access on behalf of a context.
 */
public final class ContextFileAccess {

    public final Context context;

    public ContextFileAccess(Context context) {

        this.context = context;
    }
}
