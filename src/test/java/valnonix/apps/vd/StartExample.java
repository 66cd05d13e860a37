/*
 * Starts the app's launcher activity under Robolectric and prints its title, then the whole
 * preference tree of the settings fragment. Each preference prints on one line, with its summary
 * in brackets when there is one. Nested groups are indented four more spaces per level. Nothing is
 * asserted, so it fails only if startup throws or one of the casts does not hold.
 */
package valnonix.apps.vd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would and prints what its first screen shows. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The launch intent comes from the package manager, so whichever activity the manifest
        // marks as the launcher is started, without naming a class here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("== " + activity.getTitle() + " ==");
        // The casts assume the launcher is an AppCompatActivity that shows a
        // PreferenceFragmentCompat in settingsContentFrame.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(valnonix.apps.libcommon.R.id.settingsContentFrame);
        print(fragment.getPreferenceScreen(), "");
    }

    /**
     * Walks the tree depth-first. A group holding two entries prints its own title first, then
     * both entries four spaces further in.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            CharSequence summary = preference.getSummary();
            System.out.println(indent + preference.getTitle() + (summary == null ? "" : "  [" + summary + "]"));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "    ");
            }
        }
    }
}
