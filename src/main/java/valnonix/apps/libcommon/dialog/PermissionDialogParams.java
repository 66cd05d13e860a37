/*
 * Bundles a context, a message resource and a click listener for the storage permission dialog;
 * the public constructor always fills in the default storage-permission message.
 */
package valnonix.apps.libcommon.dialog;

import android.content.Context;
import android.content.DialogInterface;

import valnonix.apps.libcommon.R;

public final class PermissionDialogParams {

    Context context;

    int messageId;

    DialogInterface.OnClickListener listener;

    public PermissionDialogParams(Context context, DialogInterface.OnClickListener listener) {

        this(context, R.string.storagePermissionNeededDialogSummary, listener);
    }

    private PermissionDialogParams(Context context, int messageId, DialogInterface.OnClickListener listener) {

        this.context = context;
        this.messageId = messageId;
        this.listener = listener;
    }
}
