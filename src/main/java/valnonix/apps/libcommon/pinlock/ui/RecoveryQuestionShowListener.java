/*
 * Wires the OK button of the dialog that sets up recovery: once a non-empty answer is given, it
 * saves the spinner's chosen position and the answer into the PIN lock's store and closes the
 * dialog. Nothing is written until the answer passes the check.
 */
package valnonix.apps.libcommon.pinlock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.form.InputValidator;
import valnonix.apps.libcommon.pinlock.recovery.RecoverySettings;

/**
 * Saves the chosen recovery question and its answer; an empty answer shows an error and keeps the
 * dialog open.
 */
public final class RecoveryQuestionShowListener implements DialogInterface.OnShowListener {

    private final AlertDialog dialog;

    private final Activity activity;

    private final EditText answer;

    private final TextInputLayout answerLayout;

    private final Spinner questions;

    public RecoveryQuestionShowListener(AlertDialog dialog, Activity activity, EditText answer, TextInputLayout answerLayout,
            Spinner questions) {

        this.dialog = dialog;
        this.activity = activity;
        this.answer = answer;
        this.answerLayout = answerLayout;
        this.questions = questions;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // Buttons exist only once the dialog is shown; setting this listener also replaces the
        // default auto-dismiss, so the dialog can stay open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null result means the answer was refused; returning here leaves the dialog
                // open and writes nothing.
                String text = InputValidator.requireText(activity, answer, answerLayout,
                        R.string.pinLockRecoveryQuestionNoAnswerMsg);
                if (text == null) {
                    return;
                }
                RecoverySettings settings = new RecoverySettings(activity);
                // The position is saved as a string, so the third question in the spinner is
                // stored as "2".
                settings.preferences.putString(RecoverySettings.QUESTION_KEY,
                        String.valueOf(questions.getSelectedItemPosition()));
                // The answer is saved as returned by requireText; RecoveryDialogShowListener later
                // trims the typed answer and ignores case when it compares.
                settings.preferences.putString(RecoverySettings.ANSWER_KEY, text);
                dialog.dismiss();
            }
        });
    }
}
