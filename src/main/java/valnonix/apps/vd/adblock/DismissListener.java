/*
 * Adapts a dialog's dismiss event to the callback's dismissed method.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.libcommon.dialog.Dialogs;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    final Dialogs.DialogCallback callback;

    public DismissListener(Dialogs.DialogCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.callback.onDismissed();
    }
}
