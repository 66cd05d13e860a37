/*
 * Wires the recovery dialog's buttons once it is shown: OK compares the typed answer with the one
 * saved in the PIN lock's store, and Cancel closes the dialog. Each outcome is passed to the
 * PasswordRecoveryDialogActions given to the constructor, so the caller decides what a right or
 * wrong answer leads to.
 */
package valnonix.apps.libcommon.pinlock.recovery;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import valnonix.apps.libcommon.R;

/**
 * Checks the answer to the recovery question: a right one closes the dialog, a wrong one shows
 * an error and keeps it open, cancel closes it.
 */
public final class RecoveryDialogShowListener implements DialogInterface.OnShowListener {

    private final AlertDialog dialog;

    private final Activity activity;

    private final EditText answer;

    private final TextInputLayout answerLayout;

    private final RecoverySettings settings;

    private final PasswordRecoveryDialogActions actions;

    public RecoveryDialogShowListener(AlertDialog dialog, Activity activity, EditText answer, TextInputLayout answerLayout,
            RecoverySettings settings, PasswordRecoveryDialogActions actions) {

        this.dialog = dialog;
        this.activity = activity;
        this.answer = answer;
        this.answerLayout = answerLayout;
        this.settings = settings;
        this.actions = actions;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // AlertDialog gives back its buttons only after it is shown, which is why this is done in
        // onShow; setting the button's own click listener also replaces the default auto-dismiss,
        // so a wrong answer can keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The typed answer is trimmed and compared ignoring case, so a saved "Rex" matches
                // " rex "; an empty answer never matches, even when no answer is saved and the
                // default "" is read.
                String given = answer.getText().toString().trim();
                String expected = settings.preferences.getString(RecoverySettings.ANSWER_KEY, "");
                if (!given.isEmpty() && given.equalsIgnoreCase(expected)) {
                    // The dialog is closed before the callback runs, so the callback may open
                    // another screen or dialog.
                    dialog.dismiss();
                    actions.onAnswerCorrect();
                } else {
                    // The error stays on the field, and onAnswerWrong fires on every wrong try.
                    answerLayout.setError(activity.getString(R.string.pinLockPasswordRecoveryWrongAnswerMsg));
                    actions.onAnswerWrong();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                actions.onCanceled();
            }
        });
    }
}
