package valnonix.apps.libcommon.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import valnonix.apps.libcommon.screen.ScreenHelper;
import valnonix.apps.libcommon.screen.ScreenHelperRunnable;

/**
 * An AlertDialog builder that can hide the soft keyboard after its dialog is dismissed, and still
 * forwards the caller's own dismiss listener.
 */
public final class DismissAwareBuilder extends AlertDialog.Builder {

    final class DismissListener implements DialogInterface.OnDismissListener {

        private DismissListener() {

        }

        @Override
        public final void onDismiss(DialogInterface dialog) {

            if (hideKeyboardOnDismiss) {
                ScreenHelper screenHelper = new ScreenHelper(activity);
                View decorView = activity.getWindow().getDecorView();
                // Hiding the keyboard is posted 100 ms later on the dismissing thread's looper, so
                // it does not run inside the dismiss callback.
                new Handler().postDelayed(new ScreenHelperRunnable(screenHelper, decorView), 100L);
            }
            // The caller's listener is optional and runs after hiding the keyboard is scheduled.
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }

    public boolean hideKeyboardOnDismiss;
    private Activity activity;
    private DialogInterface.OnDismissListener dismissListener;

    public DismissAwareBuilder(Activity activity) {

        super(activity);
        hideKeyboardOnDismiss = false;
        this.activity = activity;
        // This calls super on purpose: the overridden setter only stores the caller's listener and
        // would never register the internal one.
        super.setOnDismissListener(new DismissListener());
    }

    // The internal listener stays registered; the caller's listener is invoked from it.
    @Override
    public final AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {

        // Passing null clears only the caller's listener; the keyboard is still hidden on dismiss.
        dismissListener = listener;
        return this;
    }
}
