/*
 * Receives a link shared from another app, either as plain text in an ACTION_SEND or as data in an
 * ACTION_VIEW. It opens the download dialog with that link and finishes once the dialog is
 * dismissed. Any other intent finishes the activity at once, without showing anything.
 */
package valnonix.apps.vd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import valnonix.apps.libcommon.dialog.Dialogs.EmptyDialogCallback;
import valnonix.apps.vd.dialog.DownloadDialogs;

public class ExternalDownloadActivity extends Activity {
	
	static final class IntentInspector {
		public static final class InvalidIntentException extends RuntimeException {
		}
		
		Intent intent;
		
		public IntentInspector(Intent intent) {
			this.intent = intent;
		}
		
		/**
		 * Requires the action, the type and a present extras bundle. The text extra itself may
		 * still be absent, in which case getStringExtra yields null and that null is handed to the
		 * dialog.
		 */
		final boolean isSendText() {
			String action = intent.getAction();
			String type = intent.getType();
			
			return action != null
					&& action.equals(Intent.ACTION_SEND) 
					&& type != null
					&& type.equals("text/plain")
					&& intent.getExtras() != null;
		}
		
		final boolean isViewData() {
			return intent.getAction() != null
					&& intent.getAction().equals(Intent.ACTION_VIEW)
					&& intent.getData() != null;
		}
	}

	final class FinishOnDismiss extends EmptyDialogCallback {		
		@Override
		public void onDismissed() {
			finish();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each call wraps the current intent in a fresh inspector, so the check here and the later
        // path extraction both read the same intent.
        if(getIntentInspector().isSendText() || getIntentInspector().isViewData()) {
        	
        	String downloadPath = getDownloadPathFromIntent(); 
        	
        	DownloadDialogs.create(ExternalDownloadActivity.this, 
        			downloadPath, 
        			new FinishOnDismiss()).show();
    	} else {
    		finish();
    	}
    }

	private IntentInspector getIntentInspector() {
		return new IntentInspector(getIntent());
	}

	private String getDownloadPathFromIntent() {
		IntentInspector intentInspector = getIntentInspector();		
		if(intentInspector.isSendText()){
			return intentInspector.intent.getStringExtra(Intent.EXTRA_TEXT);
		} else if (intentInspector.isViewData()) {
			return intentInspector.intent.getData().toString();
		} else {
			// Not reached from onCreate, which asks for the path only after one of the two checks
			// has passed.
			throw new IntentInspector.InvalidIntentException();
		}
	}
}
