/*
 * Adapts a dialog button click to the callback's confirm method, ignoring which button was
 * pressed.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.libcommon.dialog.Dialogs;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final Dialogs.DialogCallback callback;

    public ConfirmClickListener(Dialogs.DialogCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.callback.onConfirmed();
    }
}
