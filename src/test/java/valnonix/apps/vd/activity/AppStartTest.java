/*
 * Robolectric tests of app start-up and the settings screen. They check that the application sends
 * a start command to the download service and that activity resume and stop are reported to it and
 * tracked. They also check that nested preference screens open and close, and that the consent
 * entry shows only when consent applies. The static helpers here are reused by PinLockTest and
 * StorageMoveTest.
 */
package valnonix.apps.vd.activity;

import android.content.Intent;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

import valnonix.apps.libcommon.consent.UserConsent;
import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.config.AppSettings;
import valnonix.apps.vd.dm.DownloadActions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    /**
     * Runs pending main-looper work first, because fragment changes caused by clicks are posted
     * and not yet done. It then returns whatever fragment now fills settingsContentFrame.
     */
    public static PreferenceFragmentCompat shownFragment(SettingsActivity activity) {
        shadowOf(activity.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(valnonix.apps.libcommon.R.id.settingsContentFrame);
    }

    /** The actions of the commands sent to the download service since the last call. */
    public static List<String> serviceActions(ShadowApplication shadowApp) {
        List<String> actions = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop ends at null once the
        // queue is empty, and an empty list means no commands were sent.
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void appStartResumeAndPauseReachTheDownloadService() {
        MyApplication app = MyApplication.getInstance();
        ShadowApplication shadowApp = shadowOf(app);
        // ACTION_START was sent while the application was being created, before this test body
        // ran.
        assertTrue(serviceActions(shadowApp).contains(DownloadActions.ACTION_START));
        assertNotNull(MyApplication.getPreferences());

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(serviceActions(shadowApp).contains(DownloadActions.ACTION_APP_RESUMED));
        assertTrue(app.isAppResumed());

        // After stop, the app reports that it is not resumed and no resume command is queued. That
        // call also drains the queue for the next check.
        controller.pause().stop();
        assertFalse(app.isAppResumed());
        assertFalse(serviceActions(shadowApp).contains(DownloadActions.ACTION_APP_RESUMED));
        controller.restart().resume();
        // Comparing the whole list shows that restart and resume send exactly one
        // ACTION_APP_RESUMED and nothing else.
        assertEquals(Arrays.asList(DownloadActions.ACTION_APP_RESUMED), serviceActions(shadowApp));
    }

    @Test
    public void settingsScreenOpensNestedScreensAndUpCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat top = shownFragment(activity);
        // AppTest leaves consent status at not applicable, so the consent entry is absent from the
        // top screen.
        assertNull(top.findPreference("userConsentSettings"));
        assertEquals(AppSettings.getDownloadDirectoryRoot(), top.findPreference("downloadDirectoryRoot").getSummary());

        // Each nested screen is opened through its key. Back returns to the top screen, whose root
        // PreferenceScreen has a null key.
        for (String screen : new String[] {"pinLockSettings", "downloadNotificationSettings"}) {
            top.findPreference(screen).performClick();
            PreferenceFragmentCompat nested = shownFragment(activity);
            assertEquals(screen, nested.getPreferenceScreen().getKey());
            activity.onBackPressed();
            assertEquals(null, shownFragment(activity).getPreferenceScreen().getKey());
        }

        // The home item is consumed, and handling it finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentEntryStaysWhereConsentApplies() {
        // The status is set before the activity is built, so the settings screen is created with
        // consent applicable.
        UserConsent.status = UserConsent.STATUS_APPLICABLE;
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference consent = shownFragment(activity).findPreference("userConsentSettings");
        assertNotNull(consent);
    }
}
