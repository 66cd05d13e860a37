/*
 * Builds AlertDialogs from string resources or plain strings, with an optional title, a message
 * and one or two buttons. The overloads that take resource ids resolve them with context.getString
 * and either pass them on to the string-based overload or call the builder directly. Every title
 * goes through applyTitle, where a null title or a title resource of -1 means no title.
 */
package valnonix.apps.libcommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import valnonix.apps.libcommon.R;

public final class Dialogs {

    /**
     * The two callbacks report a confirming button click and the dialog's dismissal.
     */
    public interface DialogCallback {

        void onConfirmed();

        void onDismissed();
    }

    /**
     * Both methods are empty, so a caller can subclass this and override only the event it needs.
     */
    public static class EmptyDialogCallback implements DialogCallback {

        @Override
        public void onConfirmed() {

        }

        @Override
        public void onDismissed() {

        }
    }

    /**
     * Used where a button should only close the dialog; the click itself does nothing more.
     */
    public static final class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * A null title skips the icon too, so an icon is only shown beside a title; an icon of -1
     * means no icon.
     */
    public static void applyTitle(AlertDialog.Builder builder, String title, int icon) {

        if (title != null) {
            builder.setTitle(title);
            if (icon != -1) {
                builder.setIcon(icon);
            }
        }
    }

    /**
     * titleRes is passed straight to getString here, so it must be a real string resource; the -1
     * "no title" rule applies only to the overloads that use the private applyTitle.
     */
    public static AlertDialog createDialog(Context context, int titleRes, int msgRes, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        applyTitle(builder, context.getString(titleRes), -1);
        builder.setMessage(msgRes);
        builder.setPositiveButton(R.string.okButton, positiveListener);
        return builder.create();
    }

    /**
     * Example: createDialog(ctx, msg) gives a dialog with no title (titleId -1), the message and
     * an OK button that only dismisses.
     */
    public static AlertDialog createDialog(Context context, int messageId) {

        return createDialog(context, -1, messageId, R.string.okButton, new NoOpClickListener());
    }

    /**
     * A titleId of -1 gives a dialog without a title; messageId and positiveId must be valid
     * resources.
     */
    public static AlertDialog createDialog(Context context, int titleId, int messageId, int positiveId, DialogInterface.OnClickListener l) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        applyTitle(builder, titleId);
        builder.setMessage(context.getString(messageId));
        builder.setPositiveButton(context.getString(positiveId), l);
        return builder.create();
    }

    /**
     * The negative button gets a NoOpClickListener, so pressing it only closes the dialog.
     */
    public static AlertDialog createDialog(Context context, int titleId, int messageId, int positiveId, int negativeId, DialogInterface.OnClickListener onPositiveListener) {

        NoOpClickListener onNegativeListener = new NoOpClickListener();
        return createDialog(context, context.getString(titleId), context.getString(messageId), context.getString(positiveId),
                context.getString(negativeId), onPositiveListener, onNegativeListener);
    }

    /**
     * A null title leaves the dialog untitled, and both buttons are always added.
     */
    public static AlertDialog createDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        applyTitle(builder, title, -1);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    // A title resource of -1 means the dialog has no title.
    private static void applyTitle(AlertDialog.Builder builder, int titleRes) {

        if (titleRes != -1) {
            applyTitle(builder, builder.getContext().getString(titleRes), -1);
        }
    }
}
