/*
 * A PIN screen driven by a small state machine of mode and step. Each OK press reads the field and
 * clears it, then acts on the current step: verify checks the stored PIN, new accepts any
 * non-empty PIN, and confirm compares against that PIN and saves it on a match. Subclasses supply
 * password recovery and the unlock action, and report recovery outcomes back through the notify
 * methods.
 */
package valnonix.apps.libcommon.pinlock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.pinlock.PinLock;

/**
 * The PIN screen. Its mode comes from the "type" extra: 0 sets a PIN (enter, confirm), 2
 * changes it (current, new, confirm), 4 unlocks the app. It ends with RESULT_OK when done.
 */
public abstract class PinLockActivity extends AppCompatActivity {

    public static final int MODE_SET = 0;

    public static final int MODE_CHANGE = 2;

    public static final int MODE_UNLOCK = 4;

    /**
     * Steps of one pass through the screen; setStep moves between them and updates the prompt.
     */
    private static final int STEP_VERIFY = 0;

    private static final int STEP_NEW = 1;

    private static final int STEP_CONFIRM = 2;

    private int mode;

    private int step;

    /**
     * Held between the new and confirm steps.
     */
    private String newPin;

    private TextView prompt;

    private EditText input;

    private TextView error;

    private View forgot;

    public abstract void showPasswordRecovery();

    /**
     * Called when the right PIN unlocks the app.
     */
    public abstract void onPinEntered();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_lock_activity);
        setTitle(R.string.pinLockTitle);
        // init makes PinLock.instance ready before onOk reads it, even when this screen is the
        // first thing a new process opens.
        PinLock.init();

        // A missing extra falls back to setting a PIN.
        mode = getIntent().getIntExtra("type", MODE_SET);
        prompt = (TextView) findViewById(R.id.pinLockPrompt);
        input = (EditText) findViewById(R.id.pinLockInput);
        error = (TextView) findViewById(R.id.pinLockError);
        forgot = findViewById(R.id.pinLockForgot);

        findViewById(R.id.pinLockOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onOk();
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPasswordRecovery();
            }
        });
        // Setting skips verification; changing and unlocking start by checking the current PIN.
        setStep(mode == MODE_SET ? STEP_NEW : STEP_VERIFY);
    }

    /**
     * Back does not get past the lock: it only sends the app to the background.
     */
    @Override
    public void onBackPressed() {

        if (mode == MODE_UNLOCK) {
            // Sends the whole task back while this screen stays on top of it, so the app comes
            // back still locked.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    public void notifyPasswordRecoveryCanceled() {

        error.setText("");
    }

    /**
     * The right answer lets the user set a new PIN.
     */
    public void notifyPasswordRecoveryAnswerCorrect() {

        setStep(STEP_NEW);
    }

    public void notifyPasswordRecoveryAnswerWrong() {

        error.setText(R.string.pinLockPasswordRecoveryWrongAnswerMsg);
    }

    private void onOk() {

        String pin = input.getText().toString();
        // Cleared at once, so an entry never stays in the field after a press.
        input.setText("");
        if (step == STEP_VERIFY) {
            if (!PinLock.instance.isPinCorrect(pin)) {
                error.setText(R.string.pinLockWrongPin);
            } else if (mode == MODE_UNLOCK) {
                finishWithPin();
            } else {
                // In change mode a correct current PIN moves on to choosing a new one.
                setStep(STEP_NEW);
            }
        } else if (step == STEP_NEW) {
            if (pin.isEmpty()) {
                error.setText(R.string.pinLockEmptyPin);
            } else {
                newPin = pin;
                setStep(STEP_CONFIRM);
            }
        } else if (!pin.equals(newPin)) {
            // A mismatch starts again at choosing the PIN, so both entries must be typed again;
            // setStep clears the error, so the message is set after it.
            setStep(STEP_NEW);
            error.setText(R.string.pinLockPinsDiffer);
        } else {
            // Only this branch saves the PIN; verification alone never changes it.
            PinLock.instance.setPin(pin);
            finishWithPin();
        }
    }

    private void finishWithPin() {

        // onPinEntered runs only for an unlock; setting and changing just finish with RESULT_OK.
        if (mode == MODE_UNLOCK) {
            onPinEntered();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void setStep(int step) {

        this.step = step;
        error.setText("");
        prompt.setText(step == STEP_VERIFY ? R.string.pinLockEnterPin
                : step == STEP_NEW ? R.string.pinLockEnterNewPin : R.string.pinLockConfirmPin);
        // The forgot link is offered only while the current PIN is being asked for.
        forgot.setVisibility(step == STEP_VERIFY ? View.VISIBLE : View.GONE);
    }
}
