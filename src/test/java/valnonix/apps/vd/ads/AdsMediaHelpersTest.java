/*
 * Exercises, under Robolectric, the interstitial ad gate, the in-house native banners, media store
 * scanning and deletion, and three shared helpers: MIME type lookup, menu icon tinting and a
 * dialog builder that hides the keyboard. The tests share the application singleton and one
 * SettingsActivity built per test instance. They read results through Robolectric shadows: started
 * activities, installed packages, saved scan paths, content resolver delete statements and the
 * soft input state. The interstitial test sets premium back to false at its end, because the
 * premium flag is static and would otherwise carry into later tests.
 */
package valnonix.apps.vd.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import valnonix.apps.libcommon.dialog.DismissAwareBuilder;
import valnonix.apps.libcommon.links.AppLinks;
import valnonix.apps.libcommon.mediastore.MediaStoreUpdater;
import valnonix.apps.libcommon.menuicons.MenuIconTinter;
import valnonix.apps.libcommon.mimetypes.MimeTypes;
import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.billing.Billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads, media store sync and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMediaHelpersTest extends AppTest {

    /**
     * Shared application instance; its shadows record the started activities, installed packages
     * and content resolver deletes that the tests check.
     */
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Built through the full setup cycle so it has a window and main looper to host views, menus
     * and dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    @Test
    public void interstitialIsReadyWhenFreeAndShownAfterTheDelay() {
        // In the free state preload is expected to make an ad ready at once, yet shouldShow stays
        // false until the first-show delay has passed.
        InterstitialManager.preload();
        assertTrue(InterstitialManager.isReady());
        assertFalse(InterstitialManager.shouldShow());
        // Backdates the stored timestamp by six minutes (6 * 60000 ms = 360000 ms), which the test
        // expects to be past the delay, so shouldShow turns true.
        app.getSharedPreferences("PrefsInterstitialSingleton", 0).edit()
                .putLong("FIRST_AD_SHOW_ON_PAGE_LOAD_DELAY_KEY", System.currentTimeMillis() - 6 * 60000).commit();
        assertTrue(InterstitialManager.shouldShow());
        // clearDelay is expected to bring back the waiting state, and reset to drop the loaded ad.
        InterstitialManager.clearDelay();
        assertFalse(InterstitialManager.shouldShow());
        InterstitialManager.reset();
        assertFalse(InterstitialManager.isReady());
        // With premium on, preload must load nothing.
        Billing.setPremiumForTest(true);
        InterstitialManager.preload();
        assertFalse(InterstitialManager.isReady());
        Billing.setPremiumForTest(false);
    }

    @Test
    public void nativeBannersShowAnInHouseBannerThatOpensTheStore() {
        // The loop runs the same checks for both banner kinds in one group; a child count of 1
        // after the second pass shows that its view replaces the first one instead of being added
        // to it.
        FrameLayout group = new FrameLayout(activity);
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                new FileNativeBannerAds(group);
            } else {
                new DownloadNativeBannerAds(group);
            }
            assertEquals(1, group.getChildCount());
            // The click should start an ACTION_VIEW intent to one of the two store links; the test
            // does not fix which one, so either is accepted.
            group.getChildAt(0).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(Arrays.asList(AppLinks.getInstaVdUrl(), AppLinks.getTorrentUrl()).contains(open.getDataString()));
        }
        // With no package of that name installed this reports true; installing a PackageInfo with
        // the name through the shadow package manager makes it false.
        assertTrue(AppLinks.isTorrentNotInstalled());
        PackageInfo torrent = new PackageInfo();
        torrent.packageName = "valnonix.apps.torrent";
        shadowOf(app.getPackageManager()).installPackage(torrent);
        assertFalse(AppLinks.isTorrentNotInstalled());
    }

    @Test
    public void mediaStoreGetsEveryFileAndLosesRemovedPaths() throws Exception {
        // Two files, one nested two levels down, so a count of 2 shows that the scan walks the
        // tree and saves files only, not directories.
        File folder = new File(app.getFilesDir(), "media");
        new File(folder, "a/b").mkdirs();
        new File(folder, "a/b/clip.mp4").createNewFile();
        new File(folder, "song.mp3").createNewFile();
        MediaStoreUpdater updater = app.getMediaStoreUpdater();
        updater.scanPath(folder.getPath());
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
        // With mediaScanEnable off the second scan must save nothing, so the count stays at 2.
        MyApplication.getPreferences().edit().putBoolean("mediaScanEnable", false).commit();
        updater.scanPath(new File(folder, "a").getPath());
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());

        // The empty path and the root are expected to be ignored, so only the third call reaches
        // the resolver, as two delete statements.
        updater.removePath("");
        updater.removePath("/");
        updater.removePath("/sd/V_D");
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(2, resolver.getDeleteStatements().size());
        // The first delete matches the exact path. The second matches everything below it with
        // LIKE, so the underscore, a LIKE wildcard, is escaped with a backslash and the where
        // clause must name that escape character: /sd/V_D becomes /sd/V\_D/%.
        assertEquals("/sd/V_D", resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertEquals("/sd/V\\_D/%", resolver.getDeleteStatements().get(1).getSelectionArgs()[0]);
        assertTrue(resolver.getDeleteStatements().get(1).getWhere().endsWith(" ESCAPE '\\'"));
    }

    /** Records the tint it gets. */
    static final class TintRecorder extends ColorDrawable {
        /**
         * Stays null until setTintList is called, so a null after tinting shows the icon was left
         * alone.
         */
        ColorStateList tint;

        /**
         * Only records the tint and does not pass it on to ColorDrawable.
         */
        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
        }
    }

    @Test
    public void helpersMapTypesTintSubmenusAndHideTheKeyboard() {
        assertEquals("video/mp4", MimeTypes.getMimeType("clip.mp4"));
        assertEquals("video/m3u8", MimeTypes.getMimeType("list.M3U8"));
        assertEquals("video/*", MimeTypes.getMimeType("movie.rmvb"));
        assertNull(MimeTypes.getMimeType("data.zzz"));

        // The PopupMenu only supplies a real Menu to tint; its anchor view is never attached.
        Menu menu = new PopupMenu(activity, new FrameLayout(activity)).getMenu();
        TintRecorder top = new TintRecorder();
        TintRecorder sub = new TintRecorder();
        menu.add("top").setIcon(top);
        menu.addSubMenu("more").add("sub").setIcon(sub);
        // Only the submenu item is expected to get the popupIconColorTint colour; the top-level
        // icon's tint stays null.
        MenuIconTinter.tintMenuIcons(activity, menu);
        assertNull(top.tint);
        assertEquals(activity.getResources().getColor(valnonix.apps.vd.R.color.popupIconColorTint), sub.tint.getDefaultColor());

        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] dismissed = {false};
        DismissAwareBuilder builder = new DismissAwareBuilder(activity);
        builder.hideKeyboardOnDismiss = true;
        builder.setOnDismissListener(dialog -> dismissed[0] = true);
        AlertDialog dialog = builder.setMessage("m").show();
        android.view.inputmethod.InputMethodManager keyboard = activity.getSystemService(android.view.inputmethod.InputMethodManager.class);
        // Shows the soft keyboard first, so that its hidden state afterwards can only come from
        // the dismiss.
        keyboard.showSoftInput(activity.getWindow().getDecorView(), 0);
        dialog.dismiss();
        // Advances the main looper by 200 ms, so that work the dismiss posts, including anything
        // delayed up to that long, runs before the checks.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dismissed[0]);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
