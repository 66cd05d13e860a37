/*
 * Builds the dialog that confirms a download: it shows the link, and Download sends an add command
 * with the link as the intent's data to the download service.
 */
package valnonix.apps.vd.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.DismissListener;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadService;
import valnonix.apps.vd.dm.DownloadServiceController;

public final class DownloadDialogs {

    /**
     * Shows the link; Download hands it to the download service. The callback hears of the
     * confirmation and of every dismissal.
     */
    public static AlertDialog create(Activity activity, final String url, final Dialogs.DialogCallback callback) {

        // The dialog is only created here; the caller shows it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.downloadDialogTitle)
                .setMessage(url)
                .setPositiveButton(R.string.downloadDialogPositiveButton, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The controller holds the app-wide context, so the intent does not keep
                        // the activity alive.
                        DownloadServiceController controller = new DownloadServiceController();
                        // The link travels as the intent's data; DownloadService reads it back
                        // with getDataString and queues it.
                        controller.sendCommand(new Intent(DownloadActions.ACTION_ADD_DOWNLOAD, Uri.parse(url),
                                controller.context, DownloadService.class));
                        // The callback runs after the command is sent, not after the download
                        // ends.
                        callback.onConfirmed();
                    }
                })
                .setNegativeButton(R.string.downloadDialogNegativeButton, new Dialogs.NoOpClickListener())
                .create();
        // The dismiss listener runs however the dialog closes, including after Download, so a
        // confirmed download is reported twice: once confirmed, once dismissed.
        dialog.setOnDismissListener(new DismissListener(callback));
        return dialog;
    }
}
