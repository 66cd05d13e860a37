/*
 * Hides the soft keyboard with the system input method service, using the activity it was built
 * with.
 */
package valnonix.apps.libcommon.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {

        this.activity = activity;
    }

    public void hideSoftKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed for the window the view is attached to; flags 0 hides it
        // whichever way it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
