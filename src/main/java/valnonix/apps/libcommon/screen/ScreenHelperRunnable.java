/*
 * Wraps one keyboard-hiding call as a Runnable so code that takes a Runnable can run it later.
 */
package valnonix.apps.libcommon.screen;

import android.view.View;

/**
 * Hides the soft keyboard from the view's window.
 */
public final class ScreenHelperRunnable implements Runnable {

    private final ScreenHelper helper;

    private final View view;

    public ScreenHelperRunnable(ScreenHelper helper, View view) {

        this.helper = helper;
        this.view = view;
    }

    @Override
    public void run() {

        helper.hideSoftKeyboard(view);
    }
}
