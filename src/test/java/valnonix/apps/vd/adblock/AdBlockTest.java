/*
 * Robolectric tests of the ad-block subscribe dialog, the parsing of subscribe links, and the
 * ad-block and miner-block settings with their defaults. A link is parsed by SubscriptionUrlParser
 * and shown in the dialog from AdBlockDialogs. On OK it is saved to SubscriptionStore, with any
 * required list stored first.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.adblock.engine.SubscriptionStore;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.model.FilterSubscription;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscribing to ad-block filter lists, and the ad-block settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own SettingsActivity.
     */
    private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /**
     * Shows the dialog and idles, so its views exist when findViewById is called.
     */
    private AlertDialog show(SubscriptionUrlParser.Subscription s) {
        AlertDialog dialog = AdBlockDialogs.createSubscribeDialog(activity, s.title, s.url, s.requiresTitle, s.requiresLocation);
        dialog.show();
        shadowOf(activity.getMainLooper()).idle();
        return dialog;
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static CharSequence error(AlertDialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getError();
    }

    @Test
    public void aSubscribeLinkStoresThePrerequisiteThenTheList() {
        SubscriptionUrlParser.Subscription link = SubscriptionUrlParser.parse("abp:subscribe?location=https%3A%2F%2Fa.org%2Fl.txt"
                + "&title=A%20list&requiresLocation=https%3A%2F%2Fb.org%2Fbase.txt&requiresTitle=Base");
        AlertDialog dialog = show(link);
        assertEquals("A list", field(dialog, R.id.name).getText().toString());
        assertEquals("https://a.org/l.txt", field(dialog, R.id.url).getText().toString());

        // A name of one space counts as empty, as the empty URL does, so OK keeps the dialog open
        // with both errors.
        field(dialog, R.id.name).setText(" ");
        field(dialog, R.id.url).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.adBlockSubscribeDialogNoNameMsg), error(dialog, R.id.nameInputLayout));
        assertEquals(activity.getString(R.string.adBlockSubscribeDialogNoAddressMsg), error(dialog, R.id.urlInputLayout));
        // Typing a name clears its error at once, without pressing OK.
        field(dialog, R.id.name).setText("A list");
        assertNull(error(dialog, R.id.nameInputLayout));
        field(dialog, R.id.url).setText(link.url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // OK stores two entries: the required list built from requiresTitle and requiresLocation
        // first, then the chosen list.
        List<FilterSubscription> stored = SubscriptionStore.getAll();
        assertEquals(2, stored.size());
        assertEquals("Base", stored.get(0).title);
        assertEquals("https://b.org/base.txt", stored.get(0).url);
        assertEquals("A list", stored.get(1).title);
    }

    @Test
    public void aHalfGivenPrerequisiteIsLeftOutAndOtherLinksParseEmpty() {
        // A link that does not start with abp:subscribe gives empty strings for all four fields. A
        // null would print as the text null in the concatenation and fail the check.
        SubscriptionUrlParser.Subscription none = SubscriptionUrlParser.parse("https://a.org/?title=x&location=y");
        assertEquals("", none.title + none.url + none.requiresTitle + none.requiresLocation);

        // With requiresTitle but no requiresLocation, the prerequisite is dropped and only the
        // list itself is stored.
        AlertDialog dialog = show(SubscriptionUrlParser.parse("abp:subscribe?title=Only&location=u&requiresTitle=Base"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, SubscriptionStore.getAll().size());
        assertEquals("Only", SubscriptionStore.getAll().get(0).title);
    }

    @Test
    public void settingsFallBackToTheResourceDefaultsAndTheDefaultPolicy() {
        // With nothing stored, both switches follow their boolean resources and the update policy
        // is AUTOMATIC_ONLY_WIFI.
        boolean adDefault = activity.getResources().getBoolean(R.bool.adBlockEnableDefaultValue);
        assertEquals(adDefault, AdBlockSettings.isEnabled());
        assertEquals(activity.getResources().getBoolean(R.bool.minerBlockEnableDefaultValue), MinerBlockSettings.isEnabled());
        assertEquals(AdBlockSettings.FilterUpdatePolicy.AUTOMATIC_ONLY_WIFI, AdBlockSettings.getUpdatePolicy());

        // Stored values take precedence: the negated default reaches a new AdBlockManager's
        // policy, and MANUAL maps to the enum.
        MyApplication.getPreferences().edit().putBoolean("adBlockEnable", !adDefault).putBoolean("minerBlockEnable", false)
                .putString("adBlockFilterListUpdatePolicy", "MANUAL").commit();
        assertEquals(!adDefault, new AdBlockManager().policy.isEnabled());
        assertTrue(MinerBlockSettings.isDisabled());
        assertEquals(AdBlockSettings.FilterUpdatePolicy.MANUAL, AdBlockSettings.getUpdatePolicy());
        // Policy names are case sensitive, so manual does not match and falls back to
        // AUTOMATIC_ONLY_WIFI.
        MyApplication.getPreferences().edit().putString("adBlockFilterListUpdatePolicy", "manual").commit();
        assertEquals(AdBlockSettings.FilterUpdatePolicy.AUTOMATIC_ONLY_WIFI, AdBlockSettings.getUpdatePolicy());
    }
}
