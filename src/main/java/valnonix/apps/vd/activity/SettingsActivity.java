/*
 * Hosts the app settings as a preference tree and turns saved changes into actions in other parts
 * of the app. One fragment class shows the top screen and every nested screen, picking which click
 * listeners to attach from the root key it was opened with. The activity listens to the app's
 * shared preferences while it exists and forwards each known key to the PIN lock, the browser
 * history or the download service. Flows that need the PIN screen come back through
 * onActivityResult by request code. Changing the download root goes through a storage picker
 * dialog whose callback may first ask for storage permission, which the fragment then resumes.
 */
package valnonix.apps.vd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.TwoStatePreference;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnonix.apps.libcommon.activity.ActivityHelper;
import valnonix.apps.libcommon.consent.UserConsent;
import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.libcommon.dialog.DismissAwareBuilder;
import valnonix.apps.libcommon.dialog.SdCardSelector;
import valnonix.apps.libcommon.mediastore.MediaStoreUpdater;
import valnonix.apps.libcommon.permission.storage.StoragePermissionRequester;
import valnonix.apps.libcommon.pinlock.PinLock;
import valnonix.apps.libcommon.pinlock.PinLockDisabler;
import valnonix.apps.libcommon.pinlock.prefs.PinLockPrefs;
import valnonix.apps.libcommon.pinlock.ui.PinLockStateStore;
import valnonix.apps.libcommon.pinlock.ui.RecoveryQuestionShowListener;
import valnonix.apps.libcommon.storage.StorageLocations;
import valnonix.apps.libcommon.system.permission.StoragePermission;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.browser.BrowserHistory;
import valnonix.apps.vd.config.AppSettings;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadService;
import valnonix.apps.vd.dm.DownloadServiceController;
import valnonix.apps.vd.pinlock.PinLockActivation;
import valnonix.apps.vd.pinlock.PinLockConfig;
import valnonix.apps.vd.storage.AppFolders;

public class SettingsActivity extends AppCompatActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

	public static Intent createIntent(Context context) {
		return new Intent(context, SettingsActivity.class);
	}

	/**
	 * Distinct codes let onActivityResult tell whether the PIN screen was opened to enable the
	 * lock or to unlock before setting the recovery question.
	 */
	private static final int ENABLE_PIN_LOCK_REQUEST_CODE = 1001;
	private static final int INIT_RECOVERY_QUESTION_REQUEST_CODE = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.setupWithFragment(this, new SettingsFragment());

		// Registered here and removed in onDestroy, so preference changes are acted on only while
		// this activity exists.
		MyApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MyApplication.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
		// Nested screens reuse SettingsFragment, passing the screen's key as the preference root
		// so onCreatePreferences inflates only that subtree and attaches that screen's listeners.
		PreferenceFragmentCompat fragment = new SettingsFragment();
		String key = pref.getKey();
		Bundle args = fragment.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, key);
		fragment.setArguments(args);

		// Keyed back stack entry means the back button pops to the parent screen instead of
		// closing the activity.
		getSupportFragmentManager().beginTransaction()
				.replace(valnonix.apps.libcommon.R.id.settingsContentFrame, fragment, key)
				.addToBackStack(key)
				.commit();

		// Returning true tells the calling fragment that navigation was handled here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The shared helper gets the first chance; anything it does not consume falls to the
		// default handling.
		return ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	public static final class SettingsFragment extends PreferenceFragmentCompat {

		/**
		 * Kept after the picker opens so a permission result arriving later can resume the pending
		 * move.
		 */
		StorageChooserCallback storageCallback;
		StoragePermissionRequester permissionHelper;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			// Rebuilt on each attach so the requester is tied to the current context and this
			// fragment.
			permissionHelper = new StoragePermissionRequester(context, this);
		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.settings, rootKey);

			// A null or empty root key means the top-level screen.
			if (rootKey == null || rootKey.isEmpty()) {
				// The consent entry is dropped when the stored consent status makes consent not
				// applicable, so users only see it where it matters.
				if (!UserConsent.isConsentApplicable(new UserConsent(getActivity()).getConsentStatus())) {
					Preference consent = findPreference("userConsentSettings");
					if (consent != null) {
						getPreferenceScreen().removePreference(consent);
					}
				}

				Preference downloadRoot = getPreferenceScreen().findPreference("downloadDirectoryRoot");
				downloadRoot.setSummary(AppSettings.getDownloadDirectoryRoot());
				downloadRoot.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The root cannot change while downloads run; the user gets an error
						// dialog and no picker.
						if (new DownloadServiceController().hasActiveDownloads()) {
							Dialogs.createDialog(preference.getContext(), valnonix.apps.libcommon.R.string.errorDialogTitle,
									R.string.cantChangeSdCardDialogSummary, new Dialogs.NoOpClickListener()).show();
						} else {
							storageCallback = new StorageChooserCallback(preference, permissionHelper);
							FragmentActivity activity = getActivity();
							MediaStoreUpdater mediaStoreUpdater = MyApplication.getInstance().getMediaStoreUpdater();
							SdCardSelector selector = new SdCardSelector(activity, mediaStoreUpdater, storageCallback);

							AlertDialog.Builder builder = new AlertDialog.Builder(selector.activity);
							List<String> paths = selector.getPaths();
							String currentRoot = new StorageLocations(selector.activity)
									.getSdCardRoot(selector.callback.getSelectedPath());
							// Preselects the storage that holds the current root; for paths [A, B]
							// with the current root under B the index is 1, and a root under
							// neither falls back to 0, the first slot.
							int indexOf = selector.getPaths().indexOf(currentRoot);
							int selectedIndex = indexOf == -1 ? 0 : indexOf;
							SdCardSelector.SdCardItemState selection = new SdCardSelector.SdCardItemState(paths, selectedIndex);
							// The title depends on the selector's storageApi flag.
							builder.setTitle(selector.storageApi ? valnonix.apps.libcommon.R.string.selectSdCardDialogBothTitle
									: valnonix.apps.libcommon.R.string.selectSdCardDialogPublicOnlyTitle);

							List<String> cards = selector.getPaths();
							// Filled by bindView with the slot views it binds, so the click
							// listener below covers exactly those slots.
							List<View> cardViews = new ArrayList<>(cards.size());
							View view = LayoutInflater.from(selector.activity)
									.inflate(valnonix.apps.libcommon.R.layout.select_sdcard_dialog, null);
							// Up to four storage slots are laid out in the dialog
							selector.bindView(view.findViewById(valnonix.apps.libcommon.R.id.first_sdcard), cards, 0,
									selection.selectedIndex, cardViews);
							selector.bindView(view.findViewById(valnonix.apps.libcommon.R.id.second_sdcard), cards, 1,
									selection.selectedIndex, cardViews);
							selector.bindView(view.findViewById(valnonix.apps.libcommon.R.id.third_sdcard), cards, 2,
									selection.selectedIndex, cardViews);
							selector.bindView(view.findViewById(valnonix.apps.libcommon.R.id.fourth_sdcard), cards, 3,
									selection.selectedIndex, cardViews);
							// One listener shared by all slots updates the common selection state,
							// which the positive button reads when pressed.
							SdCardSelector.SdCardItemClickListener clickListener =
									new SdCardSelector.SdCardItemClickListener(cardViews, selection);
							for (View cardView : cardViews) {
								cardView.setOnClickListener(clickListener);
							}
							builder.setView(view);
							builder.setPositiveButton(valnonix.apps.libcommon.R.string.selectSdCardDialogPositiveButton,
									new SdCardSelector.SelectClickListener(selector.activity, selector.updater,
											selector.callback, selection));
							builder.setNegativeButton(valnonix.apps.libcommon.R.string.selectSdCardDialogNegativeButton,
									new Dialogs.NoOpClickListener());
							builder.create().show();
						}
						// Returning true marks the click as consumed whichever branch ran.
						return true;
					}
				});
			} else if (rootKey.equals("pinLockSettings")) {

				// The PIN lock screen gets click handlers for changing the PIN and setting the
				// recovery question.
				getPreferenceScreen().findPreference("pinLockChangePin")
						.setOnPreferenceClickListener(new ChangePinClickListener(this));

				getPreferenceScreen().findPreference("pinLockRecoveryQuestion")
						.setOnPreferenceClickListener(new RecoveryQuestionClickListener(this));
			} else if (rootKey.equals("downloadNotificationSettings")) {

			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			// The pending move resumes only for this requester's own request code with every
			// permission granted; onDone is cleared after one run so it never fires twice, and on
			// denial it is left unrun.
			if (StoragePermissionRequester.isOwnRequest(requestCode) && StoragePermissionRequester.allGranted(grantResults)
					&& storageCallback != null && storageCallback.onDone != null) {
				storageCallback.onDone.onDone();
				storageCallback.onDone = null;
			}
		}
	}

	/**
	 * Callback for the download-root storage picker. defaultPath is read once at construction, so
	 * getSelectedPath and the move entry keep the old root even after setSelectedPath saves a new
	 * one.
	 */
	static final class StorageChooserCallback implements SdCardSelector.SdCardCallback {

		private Preference preference;
		private StoragePermissionRequester permissionHelper;

		/**
		 * Full path of the new root, the chosen storage root plus the app's base folder name; null
		 * until setSelectedPath runs.
		 */
		private String selectedPath;
		private String defaultPath;
		SdCardSelector.OnDone onDone;

		public StorageChooserCallback(Preference preference, StoragePermissionRequester permissionHelper) {
			this.preference = preference;
			this.permissionHelper = permissionHelper;

			defaultPath = AppSettings.getDownloadDirectoryRoot();
		}

		@Override
		public String getSelectedPath() {
			return defaultPath;
		}

		@Override
		public void setSelectedPath(String baseFolderSdCardPath) {
			// For a chosen storage root R the saved root becomes R joined with the base folder
			// name, which is saved to settings and shown as the preference summary.
			selectedPath = new File(baseFolderSdCardPath, AppFolders.getBaseFolderName()).getAbsolutePath();
			AppSettings.setDownloadDirectoryRoot(selectedPath);
			preference.setSummary(selectedPath);
		}

		@Override
		public void runMove(SdCardSelector.OnDone onDone) {
			// Without storage permission the move is deferred: onDone is stored and the request
			// made, and SettingsFragment.onRequestPermissionsResult runs it once granted.
			if (!new StoragePermission(preference.getContext()).isGranted()) {
				this.onDone = onDone;
				permissionHelper.request();
			} else {
				onDone.onDone();
			}
		}

		@Override
		public List<SdCardSelector.SdCardEntry> getEntries() {
			// A single move from the root captured at construction to the newly chosen root.
			// selectedPath is null until setSelectedPath has run.
			return Collections.singletonList(new SdCardSelector.SdCardEntry(defaultPath,
					selectedPath, AppSettings.isMediaScanEnabled()));
		}

		@Override
		public void onError(Exception e) {
			// Errors reach the user only as a short toast of the exception message.
			Toast.makeText(preference.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the PIN screen to change the PIN.
	 */
	static final class ChangePinClickListener implements Preference.OnPreferenceClickListener {

		private final SettingsFragment fragment;

		ChangePinClickListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Started without a request code, so nothing returns to onActivityResult for a PIN
			// change.
			fragment.startActivity(PinEnterActivity.createIntentForChangePin(fragment.getActivity()));
			return true;
		}
	}

	/**
	 * Asks for the PIN first; the setup dialog opens from onActivityResult once it is confirmed.
	 */
	static final class RecoveryQuestionClickListener implements Preference.OnPreferenceClickListener {

		private final SettingsFragment fragment;

		RecoveryQuestionClickListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			FragmentActivity activity = fragment.getActivity();
			// Started from the activity, not the fragment, so the result reaches
			// SettingsActivity.onActivityResult under INIT_RECOVERY_QUESTION_REQUEST_CODE.
			activity.startActivityForResult(PinEnterActivity.createIntentForUnlock(activity),
					INIT_RECOVERY_QUESTION_REQUEST_CODE);
			return true;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Fires for any key written to the app preferences; keys not listed here are ignored.
		if (key.equals("pinLockEnable")) {
			if (PinLockPrefs.isEnabled()) {
				// With a PIN already stored the lock is activated at once; otherwise the PIN
				// screen is opened and activation waits for its result in onActivityResult.
				PinLockConfig.load();
				if (PinLockConfig.isPinConfigured()) {
					PinLockActivation.activate(this);
				} else {
					PinLock.init();
					// The PIN screen opens only when init produced an instance that has no PIN
					// yet.
					if (PinLock.isInitialized() && !PinLock.instance.hasPin()) {
						startActivityForResult(PinEnterActivity.createIntent(this), ENABLE_PIN_LOCK_REQUEST_CODE);
					}
				}
			} else {
				// Disabling destroys and drops the lock instance first. The disable task then runs
				// on the parallel executor against the current download root.
				PinLock.init();
				if (PinLock.instance != null) {
					PinLock.instance.destroy();
				}
				PinLock.instance = null;
				PinLockDisabler disabler = new PinLockDisabler(this, MyApplication.getInstance().getMediaStoreUpdater(),
						ThreadPools.parallelExecutor, AppSettings.getDownloadDirectoryRoot(), new PinLockDisabler.Callback());
				// The restore job is built from the disabler's fields and handed to the task,
				// which runs on the disabler's executor.
				PinLockDisabler.RestoreJob job = new PinLockDisabler.RestoreJob(disabler.mediaStoreUpdater,
						disabler.directoryPath, disabler.scanListener);
				new PinLockDisabler.DisableTask(disabler.activity, disabler.directoryPath, job, disabler.callback)
						.executeOnExecutor(disabler.executor);
			}
		} else if (key.equals("pinLockTimeout")) {
			// A new timeout reaches a live lock instance only when init succeeded; otherwise only
			// the saved preference changes.
			PinLock.init();
			if (PinLock.isInitialized()) {
				PinLock.instance.setTimeout(PinLockPrefs.getTimeout());
			}
		} else if (key.equals("browserHistorySize")) {
			// Pushes the new limit into the shared history object, which does not reread the
			// setting by itself.
			BrowserHistory.getInstance().setMaxSize(AppSettings.getBrowserHistorySize());
		} else if (key.equals("downloadBatteryThreshold")) {
			// The running download service is told by command intent to reread the setting; each
			// download key maps to its own action.
			DownloadServiceController controller = new DownloadServiceController();
			controller.sendCommand(new Intent(DownloadActions.ACTION_UPDATE_BATTERY_THRESHOLD, null, controller.context,
					DownloadService.class));
		} else if (key.equals("downloadInterface")) {
			DownloadServiceController controller = new DownloadServiceController();
			controller.sendCommand(new Intent(DownloadActions.ACTION_UPDATE_INTERFACE, null, controller.context,
					DownloadService.class));
		} else if (key.equals("downloadShowProgressNotification") || key.equals("downloadShowFinishNotification")
				|| key.equals("downloadVibrateOnFinish")) {
			DownloadServiceController controller = new DownloadServiceController();
			controller.sendCommand(new Intent(DownloadActions.ACTION_UPDATE_NOTIFICATIONS, null, controller.context,
					DownloadService.class));
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A confirmed new PIN activates the lock; the tip dialog shows only on the first enable,
		// guarded by a flag stored right before it is shown.
		if (requestCode == ENABLE_PIN_LOCK_REQUEST_CODE && resultCode == RESULT_OK) {
			PinLockActivation.activate(this);

			PinLockStateStore prefs = new PinLockStateStore(this);
			if (!prefs.preferences.getBoolean("wasOnFirstEnableDialogShown", false)) {
				prefs.preferences.putBoolean("wasOnFirstEnableDialogShown", true);
				Dialogs.createDialog(this, valnonix.apps.libcommon.R.string.tipDialogTitle,
						valnonix.apps.libcommon.R.string.pinLockOnFirstEnableDialogSummary,
						valnonix.apps.libcommon.R.string.okButton, new Dialogs.NoOpClickListener()).show();
			}
		} else if (requestCode == ENABLE_PIN_LOCK_REQUEST_CODE) {
			// No PIN was set, so the switch on the shown PIN lock screen goes off again.
			PreferenceFragmentCompat shown = (PreferenceFragmentCompat) getSupportFragmentManager()
					.findFragmentById(valnonix.apps.libcommon.R.id.settingsContentFrame);
			((TwoStatePreference) shown.findPreference("pinLockEnable")).setChecked(false);
		} else if (requestCode == INIT_RECOVERY_QUESTION_REQUEST_CODE && resultCode == RESULT_OK) {

			// After the PIN is confirmed, a setup dialog is built with a spinner of preset
			// questions and an answer field.
			DismissAwareBuilder builder = new DismissAwareBuilder(this);
			final LayoutInflater inflater = LayoutInflater.from(this);

			final View viewSetup = inflater.inflate(valnonix.apps.libcommon.R.layout
					.pin_lock_dialog_recovery_question_setup, null);

			TextInputLayout answerLayout = viewSetup.findViewById(valnonix.apps.libcommon.R.id.answerInputLayout);
			EditText answer = viewSetup.findViewById(valnonix.apps.libcommon.R.id.answer);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, valnonix.apps.libcommon.R.array.pinLockRecoveryQuestions,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner questions = viewSetup.findViewById(valnonix.apps.libcommon.R.id.questions);
			questions.setAdapter(adapter);

			builder.setTitle(valnonix.apps.libcommon.R.string.pinLockRecoveryQuestionDialogTitle);
			// The keyboard opened for the answer field is hidden when the dialog is dismissed.
			builder.hideKeyboardOnDismiss = true;
			builder.setView(viewSetup);
			// Both buttons get no-op listeners here; what happens on show is left to
			// RecoveryQuestionShowListener, which receives the dialog, the answer field, its
			// layout and the spinner.
			builder.setPositiveButton(valnonix.apps.libcommon.R.string.pinLockRecoveryQuestionDialogPositiveButton,
					new Dialogs.NoOpClickListener());
			builder.setNegativeButton(valnonix.apps.libcommon.R.string.pinLockRecoveryQuestionDialogNegativeButton,
					new Dialogs.NoOpClickListener());

			final AlertDialog dialog = builder.create();
			// Set before show() so the listener runs when the dialog first appears.
			dialog.setOnShowListener(new RecoveryQuestionShowListener(dialog, this, answer, answerLayout,
					questions));

			dialog.show();
		}
	}
}
