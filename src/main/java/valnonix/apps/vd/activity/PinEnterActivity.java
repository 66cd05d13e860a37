/*
 * Launches the PIN lock screen in set, change or unlock mode, and adds password recovery and
 * unlock handling to it. Recovery is available only once a recovery question has been chosen. The
 * recovery dialog shows that question. When the dialog appears, a RecoveryDialogShowListener
 * receives the answer field, its layout, the settings and a set of callbacks. Those callbacks
 * forward cancel, correct-answer and wrong-answer results to the base activity's notify methods. A
 * successful PIN entry clears the app-wide lock through LockState.
 */
package valnonix.apps.vd.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import valnonix.apps.libcommon.dialog.DismissAwareBuilder;
import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.libcommon.pinlock.activity.PinLockActivity;
import valnonix.apps.libcommon.pinlock.recovery.PasswordRecoveryDialogActions;
import valnonix.apps.libcommon.pinlock.recovery.RecoveryDialogShowListener;
import valnonix.apps.libcommon.pinlock.recovery.RecoverySettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.lock.LockState;

public class PinEnterActivity extends PinLockActivity {

	public static Intent createIntent(Context context) {
		return buildIntent(context, MODE_SET);
	}

	public static Intent createIntentForChangePin(Context context) {
		return buildIntent(context, MODE_CHANGE);
	}

	public static Intent createIntentForUnlock(Context context) {
		return buildIntent(context, MODE_UNLOCK);
	}
	
	/**
	 * The three factory methods differ only in the mode value stored under the "type" extra.
	 */
	private static Intent buildIntent(Context context, int mode) {
		Intent i = new Intent(context, PinEnterActivity.class);
		i.putExtra("type", mode);

		return i;
	}

	@Override
	public final void showPasswordRecovery() {
		// Recovery is offered only when a question index has been stored. Otherwise a short toast
		// reports that no question is set, and nothing else happens.
		if (new RecoverySettings(this).preferences.contains("pinLockSelectedRecoveryQuestion")) {
			PasswordRecoveryDialogActions actions = new PasswordRecoveryDialogActions() {

				@Override
				public void onCanceled() {
					notifyPasswordRecoveryCanceled();
				}

				@Override
				public void onAnswerCorrect() {
					notifyPasswordRecoveryAnswerCorrect();
				}

				@Override
				public void onAnswerWrong() {
					notifyPasswordRecoveryAnswerWrong();
				}
			};
			DismissAwareBuilder builder = new DismissAwareBuilder(this);
			RecoverySettings settings = new RecoverySettings(this);
			View view = LayoutInflater.from(this).inflate(valnonix.apps.libcommon.R.layout.pin_lock_dialog_password_recovery, null);
			TextInputLayout answerLayout = view.findViewById(valnonix.apps.libcommon.R.id.answerInputLayout);
			EditText answer = view.findViewById(valnonix.apps.libcommon.R.id.answer);
			TextView question = view.findViewById(valnonix.apps.libcommon.R.id.question);
			// The index is stored as a string, so it is parsed here, with "0" as the default. It
			// then picks the question text from the recovery question array.
			int questionIndex = settings.preferences.getIntFromString("pinLockSelectedRecoveryQuestion", "0");
			question.setText(settings.context.getResources()
					.getStringArray(valnonix.apps.libcommon.R.array.pinLockRecoveryQuestions)[questionIndex]);
			builder.setTitle(valnonix.apps.libcommon.R.string.pinLockPasswordRecoveryDialogTitle);
			builder.hideKeyboardOnDismiss = true;
			builder.setView(view);
			// Both buttons start with no-op listeners, so by default a click only closes the
			// dialog.
			builder.setPositiveButton(valnonix.apps.libcommon.R.string.pinLockPasswordRecoveryDialogPositiveButton, new Dialogs.NoOpClickListener());
			builder.setNegativeButton(valnonix.apps.libcommon.R.string.pinLockPasswordRecoveryDialogNegativeButton, new Dialogs.NoOpClickListener());
			AlertDialog dialog = builder.create();
			// The show listener is attached before show() so that it runs when the dialog first
			// appears, with all the views it needs.
			dialog.setOnShowListener(new RecoveryDialogShowListener(dialog, this, answer, answerLayout, settings, actions));
			dialog.show();
			return;
		}
		Toast.makeText(this, R.string.pinLockPasswordRecoveryNoQuestionSetErrorMsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onPinEntered() {
		LockState.unlock();
	}
}
