/*
 * Drives DownloadService end to end against a local HTTP server on a free loopback port. A shared
 * text link passes through ExternalDownloadActivity's confirmation dialog, becomes an add-download
 * command and is written under the download root. The server handler blocks on a latch, so a test
 * can see a download still active before it releases the latch. Commands reach the service only
 * through its controller's startCommand, and awaitIdle polls the service's static active flag.
 * Other tests check that battery, network, notification and history-size settings take effect
 * while the app runs.
 */
package valnonix.apps.vd.dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import valnonix.apps.vd.AppTest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.AppStartTest;
import valnonix.apps.vd.activity.ExternalDownloadActivity;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.browser.BrowserHistory;
import valnonix.apps.vd.config.AppSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shared link is downloaded, and settings reach the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {

    private HttpServer server;
    /**
     * Stays closed until a test counts it down, so every request waits and its download stays
     * active; once open it stays open.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private MyApplication app;
    private SharedPreferences prefs;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which link reads back; a backlog of 0 uses the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves any path under /files/: names ending in .mp4 get the fixed body with 200,
        // anything else gets 404 with no body, since a length of -1 means no response body.
        server.createContext("/files/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean found = exchange.getRequestURI().getPath().endsWith(".mp4");
            byte[] body = "served bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? body : new byte[0]);
            }
        });
        server.start();
        app = MyApplication.getInstance();
        prefs = MyApplication.getPreferences();
        // Only created here; each command call delivers its intent through startCommand.
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        // Counts down before the server stops, so that no handler thread stays blocked on the
        // latch; counting down a second time has no effect.
        release.countDown();
        service.destroy();
        server.stop(0);
    }

    private String link(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private void command(Intent intent) {
        // Every command uses flags 0 and start id 1.
        service.withIntent(intent).startCommand(0, 1);
    }

    private void add(String url) {
        command(new Intent(DownloadActions.ACTION_ADD_DOWNLOAD, android.net.Uri.parse(url)));
    }

    private static void awaitIdle() throws InterruptedException {
        // Polls every 10 ms, at most 500 times, so the assertion fails after about 5 s.
        for (int i = 0; i < 500 && DownloadService.hasActiveDownloads(); i++) {
            Thread.sleep(10);
        }
        assertFalse(DownloadService.hasActiveDownloads());
    }

    private File downloaded(String name) {
        return new File(AppSettings.getDownloadDirectoryRoot(), name);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aSharedLinkIsDownloadedIntoTheRoot() throws Exception {
        // A text/plain SEND intent carrying the link as its text, as another app's share would
        // deliver it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link("clip.mp4"));
        ExternalDownloadActivity activity = Robolectric.buildActivity(ExternalDownloadActivity.class, share).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must be the shared link exactly as given.
        assertEquals(link("clip.mp4"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, including finishing the activity.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The activity may start more than one service intent; this skips to the first
        // add-download intent, which is then handed to the service directly.
        Intent command = shadowOf(app).getNextStartedService();
        while (!DownloadActions.ACTION_ADD_DOWNLOAD.equals(command.getAction())) {
            command = shadowOf(app).getNextStartedService();
        }
        command(command);
        // Still active because the server handler is waiting on the latch.
        assertTrue(DownloadService.hasActiveDownloads());
        release.countDown();
        awaitIdle();
        // The file keeps the link's name and holds exactly the served body.
        assertEquals("served bytes", new String(Files.readAllBytes(downloaded("clip.mp4").toPath()), "UTF-8"));
        assertEquals(app.getString(R.string.downloadFinishedNotification), title(notifications().get(0)));

        // A second download with the same name must get " (1)" before the extension instead of
        // overwriting. The 404 must leave neither the file nor its .part file behind.
        add(link("clip.mp4"));
        add(link("gone.txt"));
        awaitIdle();
        assertTrue(downloaded("clip (1).mp4").isFile());
        assertFalse(downloaded("gone.txt").exists());
        assertFalse(downloaded("gone.txt.part").exists());
        // The test expects the failure to be the third notification posted.
        assertEquals(app.getString(R.string.downloadFailedNotification), title(notifications().get(2)));
    }

    @Test
    public void otherIntentsFinishAtOnce() {
        ExternalDownloadActivity activity = Robolectric.buildActivity(ExternalDownloadActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowBatteryAndTheWrongNetworkHoldDownloadsBack() throws Exception {
        // Opened from the start, so only the settings below can hold the download back.
        release.countDown();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Threshold of 30 percent and wifi only; the sticky broadcast then reports a level of 20
        // on a scale of 100, which is below the threshold.
        prefs.edit().putString("downloadBatteryThreshold", "30").putString("downloadInterface", "wifi").commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        add(link("clip.mp4"));
        // A fixed wait, because there is nothing to poll for a download that must not start.
        Thread.sleep(100);
        assertFalse(downloaded("clip.mp4").exists());

        // While the download is held back, clicking the download root preference is expected to
        // show a dialog with the cantChangeSdCardDialogSummary text.
        AppStartTest.shownFragment(settings).findPreference("downloadDirectoryRoot").performClick();
        assertEquals(settings.getString(R.string.cantChangeSdCardDialogSummary),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The battery is now at 80 of 100, above the threshold, and the app-resumed command is
        // sent, yet with no wifi network active the file must still not appear.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        command(new Intent(DownloadActions.ACTION_APP_RESUMED));
        Thread.sleep(100);
        assertFalse(downloaded("clip.mp4").exists());

        // Makes a connected wifi network the active one through the shadow.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Finish notification off and vibration on, so a finished download must post no
        // notification and must vibrate.
        prefs.edit().putBoolean("downloadShowFinishNotification", false).putBoolean("downloadVibrateOnFinish", true).commit();
        // Sends each action that AppStartTest.serviceActions returns as a bare intent, so the test
        // does not depend on which action restarts held-back downloads.
        for (String action : AppStartTest.serviceActions(shadowOf(app))) {
            command(new Intent(action));
        }
        awaitIdle();
        assertTrue(downloaded("clip.mp4").isFile());
        assertTrue(notifications().isEmpty());
        // 300 ms is the vibration length the test expects when a download finishes.
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void historySizeTrimsTheBrowserHistory() {
        // SettingsActivity is set up first; the test then expects the later preference change to
        // reach the history at once.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        for (int i = 0; i < 60; i++) {
            BrowserHistory.getInstance().add("page" + i);
        }
        // Setting the size to 50 must trim the 60 entries to 50 and drop the oldest first: page0
        // to page9 go, so page10 leads.
        prefs.edit().putString("browserHistorySize", "50").commit();
        assertEquals(50, BrowserHistory.getInstance().getUrls().size());
        assertEquals("page10", BrowserHistory.getInstance().getUrls().get(0));
    }
}
