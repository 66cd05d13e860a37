/*
 * Robolectric tests that drive the PIN lock through SettingsActivity and PinEnterActivity. They
 * cover turning the lock on with and without a stored PIN, the timeout that locks the app on
 * resume, changing the PIN, and the recovery question that resets a forgotten PIN. AsyncTask work
 * is collected in background instead of running, so a test runs it by hand when it needs the
 * effect. Work on other threads is waited for by polling. Each test starts from a fresh
 * SettingsActivity built in setUp, and AppTest drops the shared lock afterwards.
 */
package valnonix.apps.vd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.TwoStatePreference;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.pinlock.PinLock;
import valnonix.apps.libcommon.pinlock.PinLockDisabler;
import valnonix.apps.libcommon.pinlock.recovery.RecoverySettings;
import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.config.AppSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PIN lock from the settings screen and the PIN screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest extends AppTest {

    /**
     * Tasks handed to the paused AsyncTask executor collect here and run only when a test calls
     * run() on them.
     */
    private final List<Runnable> background = new ArrayList<>();
    private SharedPreferences prefs;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() {
        // The override is installed before the activity is built, so any task queued during setup
        // also lands in background.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Tests turn the lock on and off by committing these preferences, and the settings screen
        // reacts to each change.
        prefs = MyApplication.getPreferences();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity started by the settings screen, or returns null when none was
     * started.
     */
    private Intent nextStarted() {
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    /**
     * Builds and resumes a PIN screen from an intent the app produced, as if the system had
     * started it.
     */
    private static PinEnterActivity pinScreen(Intent intent) {
        return Robolectric.buildActivity(PinEnterActivity.class, intent).setup().get();
    }

    /**
     * Each PIN is typed and confirmed in turn, so two entries walk a screen that asks for a PIN
     * and then its repeat.
     */
    private static void enter(Activity screen, String... pins) {
        for (String pin : pins) {
            ((EditText) screen.findViewById(R.id.pinLockInput)).setText(pin);
            screen.findViewById(R.id.pinLockOk).performClick();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void storePin(String pin) {
        // init() comes first because AppTest nulls PinLock.instance after every test.
        PinLock.init();
        PinLock.instance.setPin(pin);
    }

    /**
     * Polls every 10 ms for up to 500 tries, about five seconds, for work running on other
     * threads. The final assert makes a timeout fail the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void enablingWithoutPinSetsItThenActivatesAndTipsOnce() throws Exception {
        // Committing the preference starts the flow by itself. With no PIN stored, the settings
        // screen requests a PIN screen with type 0.
        prefs.edit().putBoolean("pinLockEnable", true).commit();
        Intent request = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals(0, request.getIntExtra("type", -1));
        PinEnterActivity screen = pinScreen(request);
        // A repeat that does not match shows the differ error. The matching pair after it succeeds
        // and the screen returns RESULT_OK.
        enter(screen, "1234", "9999");
        assertEquals(screen.getString(R.string.pinLockPinsDiffer), text(screen, R.id.pinLockError));
        enter(screen, "1234", "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // The OK result goes back to the settings screen. Activation then runs on another thread,
        // so the test waits for the no-media marker.
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_OK, null);
        await(new File(AppSettings.getDownloadDirectoryRoot(), PinLockDisabler.NO_MEDIA)::exists);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.pinLockOnFirstEnableDialogSummary), message(tip));
        // A second OK result shows no new dialog, because the first-enable tip is given only once.
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_OK, null);
        assertSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backingOutOfTheFirstPinTurnsTheSwitchOff() {
        // The nested PIN-lock screen is opened so that the switch itself can be clicked.
        AppStartTest.shownFragment(settings.get()).findPreference("pinLockSettings").performClick();
        TwoStatePreference enable = (TwoStatePreference) AppStartTest.shownFragment(settings.get()).findPreference("pinLockEnable");
        enable.performClick();
        Intent request = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        // Cancelling the first PIN must uncheck the switch and write false. The default of true
        // passed to getBoolean makes a missing value fail the check.
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(enable.isChecked());
        assertFalse(prefs.getBoolean("pinLockEnable", true));
    }

    @Test
    public void withAStoredPinEnablingActivatesAtOnceAndDisablingRestores() throws Exception {
        // With a PIN already stored, enabling activates at once and starts no PIN screen.
        storePin("1234");
        String root = AppSettings.getDownloadDirectoryRoot();
        prefs.edit().putBoolean("pinLockEnable", true).commit();
        assertNull(nextStarted());
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(settings.get().getContentResolver()).getDeleteStatements();
        // Activation runs on the parallel executor, so the test waits for both media-store
        // deletes. The first delete's selection argument is the root.
        await(() -> deletes.size() == 2);
        assertTrue(new File(root, PinLockDisabler.NO_MEDIA).exists());
        assertEquals(root, deletes.get(0).getSelectionArgs()[0]);
        // A file placed in the root is what disabling should hand to the media scanner.
        new File(root, "clip.mp4").createNewFile();

        // Turning the lock off drops the shared lock at once. Removing the marker and rescanning
        // is an AsyncTask, queued as the first entry in background until run here.
        prefs.edit().putBoolean("pinLockEnable", false).commit();
        assertNull(PinLock.instance);
        background.get(0).run();
        assertFalse(new File(root, PinLockDisabler.NO_MEDIA).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(root, "clip.mp4").getPath()));
    }

    @Test
    public void afterTheTimeoutTheRightPinUnlocks() {
        storePin("1234");
        // The timeout is stored as a string of milliseconds, and writing it updates the live lock
        // to 60000.
        prefs.edit().putBoolean("pinLockEnable", true).putString("pinLockTimeout", "60000").commit();
        assertEquals(60000, PinLock.instance.getTimeout());

        // An absence of 30 s is within the 60 s timeout, so resuming starts nothing.
        settings.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        settings.restart().resume();
        assertNull(nextStarted());

        settings.pause().stop();
        // The clock counts from the latest stop, and 61 s is more than 60 s. Resuming therefore
        // starts a type 4 PIN screen and marks the lock as locked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        settings.restart().resume();
        Intent unlock = nextStarted();
        assertEquals(4, unlock.getIntExtra("type", -1));
        assertTrue(PinLock.instance.locked);

        PinEnterActivity screen = pinScreen(unlock);
        // A wrong PIN keeps the screen open with an error. The right PIN finishes the screen and
        // clears locked.
        enter(screen, "9999");
        assertEquals(screen.getString(R.string.pinLockWrongPin), text(screen, R.id.pinLockError));
        assertFalse(screen.isFinishing());
        enter(screen, "1234");
        assertTrue(screen.isFinishing());
        assertFalse(PinLock.instance.locked);
    }

    @Test
    public void changingThePinAsksForTheCurrentOne() {
        storePin("1234");
        // The change flow asks for the current PIN first and refuses a wrong one. Then the current
        // PIN, the new one and its repeat are entered.
        PinEnterActivity screen = pinScreen(PinEnterActivity.createIntentForChangePin(settings.get()));
        enter(screen, "5678");
        assertEquals(screen.getString(R.string.pinLockWrongPin), text(screen, R.id.pinLockError));
        enter(screen, "1234", "5678", "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Afterwards only the new PIN is accepted.
        assertTrue(PinLock.instance.isPinCorrect("5678"));
        assertFalse(PinLock.instance.isPinCorrect("1234"));
    }

    @Test
    public void recoveryQuestionIsSetAfterThePinAndAnswersAForgottenPin() {
        storePin("1234");
        prefs.edit().putBoolean("pinLockEnable", true).commit();
        AppStartTest.shownFragment(settings.get()).findPreference("pinLockSettings").performClick();
        // Opening the recovery-question entry first asks for the PIN again. It uses request code
        // 1002 with type 4, the same type the unlock screen uses.
        AppStartTest.shownFragment(settings.get()).findPreference("pinLockRecoveryQuestion").performClick();
        ShadowActivity.IntentForResult check = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(1002, check.requestCode);
        assertEquals(4, check.intent.getIntExtra("type", -1));

        // Confirming the PIN opens the question setup dialog. Pressing OK with no answer keeps the
        // dialog open and shows the no-answer error.
        shadowOf(settings.get()).receiveResult(check.intent, Activity.RESULT_OK, null);
        idle();
        Dialog setup = ShadowDialog.getLatestDialog();
        click(setup, DialogInterface.BUTTON_POSITIVE);
        assertTrue(setup.isShowing());
        assertEquals(setup.getContext().getString(R.string.pinLockRecoveryQuestionNoAnswerMsg),
                ((TextInputLayout) setup.findViewById(R.id.answerInputLayout)).getError().toString());
        ((Spinner) setup.findViewById(R.id.questions)).setSelection(2);
        ((EditText) setup.findViewById(R.id.answer)).setText("Rex");
        // With the third question selected and an answer typed, OK saves both and closes the
        // dialog.
        click(setup, DialogInterface.BUTTON_POSITIVE);
        assertFalse(setup.isShowing());

        // Forgot on the unlock screen shows the stored question, entry 2 of the questions array.
        PinEnterActivity screen = pinScreen(PinEnterActivity.createIntentForUnlock(settings.get()));
        screen.findViewById(R.id.pinLockForgot).performClick();
        idle();
        Dialog recovery = ShadowDialog.getLatestDialog();
        assertEquals(screen.getResources().getStringArray(R.array.pinLockRecoveryQuestions)[2],
                ((TextView) recovery.findViewById(R.id.question)).getText().toString());
        ((EditText) recovery.findViewById(R.id.answer)).setText("Max");
        // A wrong answer keeps the dialog open and shows the error on the PIN screen itself.
        click(recovery, DialogInterface.BUTTON_POSITIVE);
        assertTrue(recovery.isShowing());
        assertEquals(screen.getString(R.string.pinLockPasswordRecoveryWrongAnswerMsg), text(screen, R.id.pinLockError));
        ((EditText) recovery.findViewById(R.id.answer)).setText("rex ");
        // "rex " is accepted for the stored "Rex", which shows the answer check ignores letter
        // case and a trailing space.
        click(recovery, DialogInterface.BUTTON_POSITIVE);
        assertFalse(recovery.isShowing());
        // Recovery then asks for a new PIN twice. That PIN becomes the stored one and the screen
        // finishes.
        enter(screen, "4321", "4321");
        assertTrue(screen.isFinishing());
        assertTrue(PinLock.instance.isPinCorrect("4321"));
    }

    @Test
    public void forgotWithoutAQuestionSaysSoAndCancelCloses() {
        storePin("1234");
        PinEnterActivity screen = pinScreen(PinEnterActivity.createIntentForUnlock(settings.get()));
        screen.findViewById(R.id.pinLockForgot).performClick();
        // With no question stored, Forgot shows only a toast.
        assertEquals(screen.getString(R.string.pinLockPasswordRecoveryNoQuestionSetErrorMsg), ShadowToast.getTextOfLatestToast());

        // The answer and question are written straight into the recovery preferences, without
        // going through the setup dialog.
        new RecoverySettings(screen).preferences.putString(RecoverySettings.ANSWER_KEY, "Rex");
        new RecoverySettings(screen).preferences.putString(RecoverySettings.QUESTION_KEY, "0");
        screen.findViewById(R.id.pinLockForgot).performClick();
        idle();
        Dialog recovery = ShadowDialog.getLatestDialog();
        // Cancel closes the recovery dialog only, and the PIN screen stays open.
        click(recovery, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(recovery.isShowing());
        assertFalse(screen.isFinishing());
    }
}
