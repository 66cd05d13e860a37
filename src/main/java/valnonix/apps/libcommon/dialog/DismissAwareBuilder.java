package valnonix.apps.libcommon.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import valnonix.apps.libcommon.screen.ScreenHelper;
import valnonix.apps.libcommon.screen.ScreenHelperRunnable;

/**
 * An AlertDialog builder that can refresh the screen helper after its dialog is dismissed, and
 * still forwards the caller's own dismiss listener.
 */
public final class DismissAwareBuilder extends AlertDialog.Builder {

    final class DismissListener implements DialogInterface.OnDismissListener {

        private DismissListener() {

        }

        @Override
        public final void onDismiss(DialogInterface dialog) {

            if (scanOnDismiss) {
                Activity activity = DismissAwareBuilder.this.activity;
                ScreenHelper mediaStoreUpdater = new ScreenHelper(activity);
                View decorView = activity.getWindow().getDecorView();
                // The refresh is posted 100 ms later on the dismissing thread's looper, so it does
                // not run inside the dismiss callback.
                new Handler().postDelayed(new ScreenHelperRunnable(mediaStoreUpdater, decorView), 100L);
            }
            // The caller's listener is optional and runs after the refresh has been scheduled.
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }

    public boolean scanOnDismiss;
    private Activity activity;
    private DialogInterface.OnDismissListener dismissListener;

    public DismissAwareBuilder(Activity activity) {

        super(activity);
        scanOnDismiss = false;
        this.activity = activity;
        // This calls super on purpose: the overridden setter only stores the caller's listener and
        // would never register the internal one.
        super.setOnDismissListener(new DismissListener());
    }

    // The internal listener stays registered; the caller's listener is invoked from it.
    @Override
    public final AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {

        // Passing null clears only the caller's listener; the refresh on dismiss still happens.
        dismissListener = listener;
        return this;
    }
}
