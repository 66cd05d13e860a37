/*
 * Robolectric tests of moving the download root to another storage card from the settings screen.
 * A shadow of ContextImpl reports a second card, so the picker lists the primary storage and an
 * app-private folder on card2. The copy runs as an AsyncTask that is queued in background and run
 * by awaitMove. awaitMove also checks that the progress overlay shows during the move and hides
 * afterwards. A move to the public card needs the write-storage permission before anything is
 * copied, while the private folder needs none.
 */
package valnonix.apps.vd.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.storage.StorageLocations;
import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.config.AppSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving the download root to another storage card from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageMoveTest.ShadowTwoCards.class)
public class StorageMoveTest extends AppTest {

    /** Robolectric's context has one card; this adds a second one. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowTwoCards extends ShadowContextImpl {
        /**
         * Set in setUp before the activity is built. It is static because Robolectric creates the
         * shadow itself, so the test cannot hand it the path directly.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Reports two files dirs: the usual external one first, then card.
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    private SettingsActivity activity;
    private Preference rootPreference;
    private String primary;
    private String privateCard;
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before the activity is made, so the move task lands in background instead of
        // running.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The second card's folder follows the Android/data layout that StorageLocations treats as
        // private.
        ShadowTwoCards.card = new File(ShadowEnvironment.addExternalDir("card2"), "Android/data/valnonix.apps.vd/files");
        // Paths come back in card order: the primary first, then the private folder on card2.
        List<String> paths = new StorageLocations(valnonix.apps.vd.application.MyApplication.getInstance()).getPaths();
        primary = paths.get(0);
        privateCard = paths.get(1);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        rootPreference = AppStartTest.shownFragment(activity).findPreference("downloadDirectoryRoot");
    }

    private AlertDialog openPicker() {
        // Clicking the root preference opens the card picker, which becomes the latest dialog.
        rootPreference.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View card(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Selects a card and confirms, then idles so the work posted by the click runs.
     */
    private void chooseAndConfirm(AlertDialog picker, int cardId) {
        card(picker, cardId).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs the queued tasks on the test thread, then idles so results posted to the main thread
     * are applied. The list is cleared, so a later call only runs newer tasks.
     */
    private void awaitMove() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
        for (Runnable task : background) {
            task.run();
        }
        background.clear();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
    }

    private void idle() {
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders, so a nested path such as sub/clip.mp4 can be written under a
        // root that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void movesTheRootToThePrivateFolderOfTheOtherCard() throws Exception {
        String oldRoot = AppSettings.getDownloadDirectoryRoot();
        write(new File(oldRoot, "sub/clip.mp4"), "video");

        AlertDialog picker = openPicker();
        View second = card(picker, R.id.second_sdcard);
        // The primary card is labelled with the last part of its path and card2 with its folder
        // name. The third slot is hidden because only two cards exist.
        assertEquals(new File(primary).getName(), text(card(picker, R.id.first_sdcard), R.id.sdCardNameText));
        assertEquals("card2", text(second, R.id.sdCardNameText));
        assertEquals(activity.getString(R.string.selectSdCardDialogPrivateCardInfo), text(second, R.id.sdCardInfoText));
        assertEquals(View.GONE, card(picker, R.id.third_sdcard).getVisibility());
        // The info button on a private card opens a dialog that explains what a private folder
        // means.
        second.findViewById(R.id.sdCardInfo).performClick();
        idle();
        assertEquals(activity.getString(R.string.selectSdCardDialogPrivateCardInfoSummary),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        chooseAndConfirm(picker, R.id.second_sdcard);
        awaitMove();

        // The new root is the VD folder inside card2's private path.
        String newRoot = new File(privateCard, "VD").getAbsolutePath();
        assertEquals(newRoot, AppSettings.getDownloadDirectoryRoot());
        assertEquals(newRoot, rootPreference.getSummary());
        // The move copies the tree, deletes the old root, has the moved file scanned, and removes
        // the old root from the media store.
        assertTrue(new File(newRoot, "sub/clip.mp4").isFile());
        assertFalse(new File(oldRoot).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(newRoot, "sub/clip.mp4").getAbsolutePath()));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(oldRoot, resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
    }

    @Test
    public void aPublicCardAsksForThePermissionBeforeTheMove() throws Exception {
        // Starting on the private card makes choosing the primary card a move to public storage.
        AppSettings.setDownloadDirectoryRoot(new File(privateCard, "VD").getAbsolutePath());
        write(new File(privateCard, "VD/a.txt"), "a");

        chooseAndConfirm(openPicker(), R.id.first_sdcard);
        // Confirming first shows an explanation dialog, and its OK button makes the permission
        // request.
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing is copied while the permission is still pending.
        assertFalse(new File(primary, "VD/a.txt").exists());

        // Both the grant and the result callback are done by hand here, and only then does the
        // move run.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        awaitMove();
        assertTrue(new File(primary, "VD/a.txt").isFile());
    }

    @Test
    public void unchangedChoiceDoesNothingAndAFailedCopyIsShown() throws Exception {
        String oldRoot = AppSettings.getDownloadDirectoryRoot();
        // Picking the card that already holds the root starts no move: the overlay stays hidden
        // and the root is unchanged.
        chooseAndConfirm(openPicker(), R.id.first_sdcard);
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
        assertEquals(oldRoot, AppSettings.getDownloadDirectoryRoot());

        // The old root was never made, so there is nothing to copy.
        chooseAndConfirm(openPicker(), R.id.second_sdcard);
        // The failed copy is reported in a toast that names the old root.
        awaitMove();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(oldRoot));
    }

    @Test
    public void storageLocationsTellCardsAndPrivateFolders() {
        StorageLocations storage = new StorageLocations(activity);
        String cardRoot = storage.cards.getRootPaths().get(1);
        assertTrue(privateCard.startsWith(cardRoot + "/Android/data/"));
        assertEquals(cardRoot, storage.cards.getCardRoot(privateCard + "/VD"));
        assertTrue(storage.isPrivatePath(privateCard + "/VD"));
        // The private folder needs no permission, while a path on the primary card does.
        assertFalse(storage.requiresPermission(privateCard));
        assertTrue(storage.requiresPermission(primary + "/VD"));
        // getSdCardRoot returns the storage path that contains the given path: primary for
        // primary/VD/x, and null for a path on card2 outside its private folder.
        assertEquals(primary, storage.getSdCardRoot(primary + "/VD/x"));
        assertNull(storage.getSdCardRoot(cardRoot + "/elsewhere"));
        // primary + "x" is not inside primary, so the match works by whole path segment and not by
        // string prefix.
        assertNull(storage.getSdCardRoot(primary + "x"));
    }
}
