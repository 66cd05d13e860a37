/*
 * Bridges the OK button of the permission dialog to the SD card selector: on click it takes the
 * selector's callback and passes it a fresh DoneCallback bound to the same select listener.
 */
package valnonix.apps.libcommon.dialog;

import android.content.DialogInterface;

/**
 * The positive action of the storage-permission dialog; it hands the move over to the callback.
 */
final class PermissionConfirmListener implements DialogInterface.OnClickListener {

    final SdCardSelector.SelectClickListener listener;

    PermissionConfirmListener(SdCardSelector.SelectClickListener selectClickListener) {

        listener = selectClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        SdCardSelector.SdCardCallback callback = listener.callback;

        // The move starts only when the callback calls onDone on the given DoneCallback.
        callback.runMove(listener.new DoneCallback());
    }
}
