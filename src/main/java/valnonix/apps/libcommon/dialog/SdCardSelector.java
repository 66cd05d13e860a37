/*
 * Lets the user pick a storage card from a list of row views, then moves entries to the chosen
 * location in the background. bindView fills and collects one row per path, and
 * SdCardItemClickListener recolours the rows and records the clicked index in a shared
 * SdCardItemState. On confirm, SelectClickListener either shows a storage permission dialog or
 * stores the chosen path on the callback and starts MoveTask. MoveTask gets the entries from the
 * callback, copies and deletes each entry that changed location, updates the media store, and
 * passes any exception back through onError.
 */
package valnonix.apps.libcommon.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.activity.ActivityUtils;
import valnonix.apps.libcommon.files.PathUtils;
import valnonix.apps.libcommon.fileops.access.ContextFileAccess;
import valnonix.apps.libcommon.fileops.copy.DefaultFileCopier;
import valnonix.apps.libcommon.fileops.copy.FileCopier;
import valnonix.apps.libcommon.mediastore.MediaStoreUpdater;
import valnonix.apps.libcommon.storage.StorageLocations;
import valnonix.apps.libcommon.system.permission.StoragePermission;

public final class SdCardSelector {

    /**
     * Static helpers that style and fill one card row, finding its parts by view id.
     */
    static final class SdCardViews {

        /**
         * Both info listeners are shared by every row and only open a message dialog from the
         * clicked view's context.
         */
        private static View.OnClickListener publicInfoClick = new View.OnClickListener() {

            @Override
            public final void onClick(View view) {

                Dialogs.createDialog(view.getContext(), R.string.selectSdCardDialogPublicCardInfoSummary).show();
            }
        };

        private static View.OnClickListener privateInfoClick = new View.OnClickListener() {

            @Override
            public final void onClick(View view) {

                Dialogs.createDialog(view.getContext(), R.string.selectSdCardDialogPrivateCardInfoSummary).show();
            }
        };

        public static void setSelected(View view, boolean selected) {

            // One colour is used for both texts and both icon tints, so a row looks either fully
            // selected or fully unselected.
            int color = ContextCompat.getColor(view.getContext(), selected ? R.color.selectSdCardDialogSelectedColor : R.color.selectSdCardDialogUnselectedColor);

            ((TextView) view.findViewById(R.id.sdCardNameText)).setTextColor(color);
            ((TextView) view.findViewById(R.id.sdCardInfoText)).setTextColor(color);

            ImageViewCompat.setImageTintList((ImageView) view.findViewById(R.id.sdCardIcon), ColorStateList.valueOf(color));
            ImageViewCompat.setImageTintList((ImageView) view.findViewById(R.id.sdCardInfoIcon), ColorStateList.valueOf(color));
        }

        public static void setName(View parent, String path) {

            StorageLocations storage = new StorageLocations(parent.getContext());

            // Private paths are shown by the name of their card.
            if (storage.isPrivatePath(path)) {
                path = storage.cards.getCardRoot(path);
            }

            // The row shows only the last path segment, taken after a private path has been
            // replaced by its card root.
            String fileName = PathUtils.getName(path);

            ((TextView) parent.findViewById(R.id.sdCardNameText)).setText(fileName);
        }

        public static void setInfo(View parent, String path) {

            StorageLocations storage = new StorageLocations(parent.getContext());

            // Private and public paths get different info texts, and their info listeners explain
            // each kind of card.
            boolean isPrivate = storage.isPrivatePath(path);

            View info = parent.findViewById(R.id.sdCardInfo);

            info.setOnClickListener(isPrivate ? privateInfoClick : publicInfoClick);
            // bindView calls this only when storageApi is set, so only then does the info part
            // become visible.
            info.setVisibility(View.VISIBLE);

            ((TextView) info.findViewById(R.id.sdCardInfoText)).setText(isPrivate ? R.string.selectSdCardDialogPrivateCardInfo : R.string.selectSdCardDialogPublicCardInfo);
        }
    }

    /**
     * Shared by the row click listener and the select listener; initialIndex is kept so that
     * confirming without a change can be detected.
     */
    public static final class SdCardItemState {

        int initialIndex;

        public int selectedIndex;

        private List<String> paths;

        public SdCardItemState(List<String> paths, int selectedIndex) {

            this.paths = paths;
            initialIndex = selectedIndex;
            this.selectedIndex = selectedIndex;
        }

        public final String selectedPath() {

            // selectedIndex must be within paths, or List.get throws.
            return paths.get(selectedIndex);
        }
    }

    /**
     * Positions in views must match positions in the state's paths, or selectedPath returns a
     * different card than the one clicked.
     */
    public static final class SdCardItemClickListener implements View.OnClickListener {

        private SdCardItemState state;

        private List<View> views;

        public SdCardItemClickListener(List<View> views, SdCardItemState state) {

            this.views = views;
            this.state = state;
        }

        @Override
        public final void onClick(View view) {

            // Exactly the clicked row is marked selected and all others unselected. Example: with
            // rows [A, B, C], clicking B sets selectedIndex to 1. A view not in the list unselects
            // every row and leaves selectedIndex as it was.
            for (int i = 0; i < views.size(); i++) {
                View item = views.get(i);
                boolean isSelected = view == item;
                SdCardViews.setSelected(item, isSelected);
                if (isSelected) {
                    state.selectedIndex = i;
                }
            }
        }
    }

    public interface OnDone {

        void onDone();
    }

    /**
     * from and to are paths; scan asks for a media scan of to once the entry has been handled.
     */
    public static final class SdCardEntry {

        public String from;

        public String to;

        public boolean scan;

        public SdCardEntry(String from, String to, boolean scan) {

            this.from = from;
            this.to = to;
            this.scan = scan;
        }
    }

    /**
     * Supplies the entries to move, receives the chosen path before the move and gets any failure
     * through onError.
     */
    public interface SdCardCallback {

        void onError(Exception exception);

        String getSelectedPath();

        void setSelectedPath(String path);

        void runMove(OnDone onDone);

        List<SdCardEntry> getEntries();
    }

    /**
     * The activity, progress view and callback are held weakly, so the running task does not keep
     * them from being collected.
     */
    static final class MoveTask extends AsyncTask<Void, Void, Exception> {

        private WeakReference<Activity> activityRef;

        private WeakReference<View> progressRef;

        private WeakReference<SdCardCallback> callbackRef;

        private MediaStoreUpdater updater;

        public MoveTask(Activity activity, SdCardCallback callback, MediaStoreUpdater updater) {

            activityRef = new WeakReference<>(activity);
            // The activity may have no progress container; hasProgress is then false and all
            // progress handling is skipped.
            progressRef = new WeakReference<>(activity.findViewById(R.id.progressContainer));
            callbackRef = new WeakReference<>(callback);
            this.updater = updater;

            // Older platforms do not tint the progress bar from the theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && hasProgress()) {
                ProgressBar progress = progressRef.get().findViewById(R.id.progressBar);
                if (progress != null) {
                    Context context = progress.getContext();
                    int color = ContextCompat.getColor(context, R.color.selectSdCardDialogProgressBarColor);
                    progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }

        @Override
        protected final void onPreExecute() {

            // The progress view is only shown while the activity is alive.
            if (isAttached() && hasProgress()) {
                progressRef.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected final Exception doInBackground(Void[] voids) {

            return moveEntries();
        }

        @Override
        protected final void onPostExecute(Exception exception) {

            // Results arriving after the activity has died are dropped, errors included; a
            // successful move reports nothing here.
            if (isAttached()) {
                if (hasProgress()) {
                    progressRef.get().setVisibility(View.GONE);
                }
                if (exception != null) {
                    callbackRef.get().onError(exception);
                }
            }
        }

        // Copies each entry to its new location, deletes the old one and updates the media store.
        private Exception moveEntries() {

            // Any exception, including one from getEntries, stops the loop and is returned, so
            // entries after a failed one are not handled.
            try {

                List<SdCardEntry> entries = callbackRef.get().getEntries();

                for (SdCardEntry entry : entries) {
                    String from = entry.from;
                    String to = entry.to;

                    // An entry whose from and to are equal is not copied or deleted.
                    if (!from.equals(to)) {
                        FileCopier copier = new DefaultFileCopier(new ContextFileAccess(activityRef.get()));
                        // to is created as a directory before the copy, and the source is copied
                        // into it.
                        new File(to).mkdirs();
                        copier.addSource(PathUtils.toFile(from));
                        copier.copyTo(new File(to));
                        // The source, with all below it, is deleted only after copyTo returns
                        // without throwing. Whatever stays is reported as a failure.
                        if (!deleteTree(new File(from))) {
                            throw new IOException("Couldn't delete " + from);
                        }
                    }

                    // The scan runs for unmoved entries too, whenever scan is set.
                    if (entry.scan) {
                        updater.scanPath(entry.to);
                    }
                    // An entry left in place keeps its media store rows.
                    if (!from.equals(to)) {
                        updater.removePath(entry.from);
                    }
                }
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        /**
         * Deletes depth first and ignores the children's results, but a directory that still holds
         * a child fails its own delete, so false still reaches the caller.
         */
        private static boolean deleteTree(File file) {

            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
            return file.delete();
        }

        private boolean isAttached() {

            // Checks the activity behind the weak reference, which may already have been cleared.
            return ActivityUtils.isAlive(activityRef.get());
        }

        private boolean hasProgress() {

            return (progressRef != null) && (progressRef.get() != null);
        }
    }

    /**
     * Dialog confirm handler that starts the move or first asks for storage permission.
     */
    public static final class SelectClickListener implements DialogInterface.OnClickListener {

        final class DoneCallback implements OnDone {

            @Override
            public final void onDone() {

                SelectClickListener.this.startMove();
            }
        }

        SdCardCallback callback;

        private Activity activity;

        private MediaStoreUpdater updater;

        private SdCardItemState state;

        public SelectClickListener(Activity activity, MediaStoreUpdater updater, SdCardCallback callback, SdCardItemState state) {

            this.activity = activity;
            this.updater = updater;
            this.callback = callback;
            this.state = state;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {

            // Confirming the card that was selected when the dialog opened does nothing.
            if (state.selectedIndex == state.initialIndex) {
                return;
            }

            StorageLocations storage = new StorageLocations(activity);

            // Permission is needed only when the chosen location requires it and it is not yet
            // granted.
            boolean isPermissionNeeded = (storage.requiresPermission(state.selectedPath())) && (!new StoragePermission(activity).isGranted());

            if (isPermissionNeeded) {
                // The move is deferred; the permission dialog's listener gets this handler so the
                // move can be resumed later.
                DialogInterface.OnClickListener listener = new PermissionConfirmListener(this);
                PermissionDialogParams params = new PermissionDialogParams(activity, listener);
                AlertDialog permissionDialog = Dialogs.createDialog(params.context, R.string.storagePermissionNeededDialogTitle, params.messageId, R.string.storagePermissionNeededDialogPositiveButton,
                        R.string.storagePermissionNeededDialogNegativeButton, params.listener);

                permissionDialog.show();
                return;
            }

            startMove();
        }

        private void startMove() {

            // The chosen path is stored on the callback before the task runs. executeOnExecutor
            // with THREAD_POOL_EXECUTOR runs the task on the pool rather than on AsyncTask's
            // serial executor.
            callback.setSelectedPath(state.selectedPath());

            new MoveTask(activity, callback, updater).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public Activity activity;

    /**
     * True by default; it chooses the source of getPaths and whether bindView shows the info part
     * of each row.
     */
    public boolean storageApi;

    public SdCardCallback callback;

    public MediaStoreUpdater updater;

    public SdCardSelector(Activity activity, MediaStoreUpdater updater, SdCardCallback callback) {

        this.activity = activity;
        this.updater = updater;
        this.callback = callback;
        storageApi = true;
    }

    /**
     * Example: with two paths, rows bound with index 0 and 1 are filled, shown and added to views,
     * while index 2 is only hidden. Binding rows in index order keeps views aligned with paths.
     */
    public final void bindView(View root, List<String> paths, int index, int selected, List<View> views) {

        if (index < paths.size()) {
            SdCardViews.setSelected(root, selected == index);
            SdCardViews.setName(root, paths.get(index));
            if (storageApi) {
                SdCardViews.setInfo(root, paths.get(index));
            }
            views.add(root);
        }
        root.setVisibility(index < paths.size() ? View.VISIBLE : View.GONE);
    }

    public final List<String> getPaths() {

        StorageLocations storage = new StorageLocations(activity);

        // With storageApi set the paths come from StorageLocations.getPaths, otherwise only the
        // card root paths are used.
        return storageApi ? storage.getPaths() : storage.cards.getRootPaths();
    }
}
