/*
 * Shared glue for settings-style screens: one call sets the layout, the Up arrow and the hosted
 * fragment, and the other turns an Up press into a Back press so both leave the screen the same
 * way.
 */
package valnonix.apps.libcommon.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import valnonix.apps.libcommon.R;

public final class ActivityHelper {

    /**
     * Shows the settings layout with the Up arrow and puts the fragment in its content frame. A
     * recreated activity keeps the fragment that the framework restored.
     */
    public static void setupWithFragment(AppCompatActivity activity, Fragment fragment) {

        activity.setContentView(R.layout.settings_activity);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After a configuration change the manager has already restored the old fragment into this
        // frame, so the passed fragment is used only on first creation and does not replace the
        // restored one.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.settingsContentFrame) == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContentFrame, fragment)
                    .commit();
        }
    }

    /**
     * Up goes back, like the Back key; other items are left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the caller stops looking at it.
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
