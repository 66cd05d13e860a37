/*
 * Builds the dialog for adding a filter subscription, with its name and address fields filled from
 * the given title and URL. The positive button's handler is replaced once the dialog is shown, so
 * an empty field keeps the dialog open and shows an error instead of closing it. On success it
 * stores the optional required subscription first, then the entered one, through AdBlockManager,
 * and only then dismisses.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.libcommon.dialog.DismissAwareBuilder;
import valnonix.apps.libcommon.form.ErrorClearingWatcher;
import valnonix.apps.libcommon.form.InputValidator;
import valnonix.apps.vd.R;

final public class AdBlockDialogs
{
    public static AlertDialog createSubscribeDialog(final Activity activity, String title, String url, final String requiresTitle, final String requiresUrl)
    {
        DismissAwareBuilder builder = new DismissAwareBuilder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.adblock_dialog_subscribe, null);

        final TextInputLayout nameInputLayout = view.findViewById(R.id.nameInputLayout);
        final TextInputLayout urlInputLayout = view.findViewById(R.id.urlInputLayout);

        final EditText name = nameInputLayout.findViewById(R.id.name);
        final EditText urlText = urlInputLayout.findViewById(R.id.url);

        name.setText(title);
        name.addTextChangedListener(new ErrorClearingWatcher(nameInputLayout));

        urlText.setText(url);
        urlText.addTextChangedListener(new ErrorClearingWatcher(urlInputLayout));

        builder.setTitle(R.string.adBlockSubscribeDialogTitle);
        builder.hideKeyboardOnDismiss = true;
        builder.setView(view);
        // Both buttons get a no-op listener here; the real positive handler is attached in onShow,
        // because a standard AlertDialog button closes the dialog after any click.
        builder.setPositiveButton(R.string.adBlockSubscribeDialogPositiveButton, new Dialogs.NoOpClickListener());
        builder.setNegativeButton(R.string.adBlockSubscribeDialogNegativeButton, new Dialogs.NoOpClickListener());


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public final void onShow(final DialogInterface dlg)
            {
                // getButton only returns the button once the dialog has been shown, which is why
                // this runs inside the show listener.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        // Both fields are validated before the null test, so the second call runs
                        // even when the first field is empty; a null from either leaves the dialog
                        // open.
                        String title = InputValidator.requireText(activity, name, nameInputLayout, R.string.adBlockSubscribeDialogNoNameMsg);
                        String url = InputValidator.requireText(activity, urlText, urlInputLayout, R.string.adBlockSubscribeDialogNoAddressMsg);

                        if (title == null || url == null)
                        {
                            return;
                        }

                        // The required subscription is stored only when both its title and URL are
                        // non-empty; both strings must be non-null or this throws.
                        if (!requiresTitle.isEmpty() && !requiresUrl.isEmpty())
                        {
                            AdBlockManager.addSubscription(requiresTitle, requiresUrl);
                        }

                        AdBlockManager.addSubscription(title, url);
                        dlg.dismiss();
                    }
                });
            }
        });

        return dialog;
    }
}
