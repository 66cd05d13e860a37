/*
 * Runs the app's downloads as a started service: each command rereads the settings, ADD_DOWNLOAD
 * appends its link to a queue, and startNext begins the next link when none is running and the
 * battery and network allow. A download runs off the main thread, writes a ".part" file that is
 * renamed when complete, and on its way out clears the busy flag and calls startNext again, so the
 * queue drains one link at a time. The queue and flags are guarded by the service's lock, and a
 * static reference lets other code ask whether work is pending.
 */
package valnonix.apps.vd.dm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Queue;

import valnonix.apps.libcommon.log.Logger;
import valnonix.apps.libcommon.prefs.Preferences;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.config.AppSettings;

/**
 * Downloads the added links, one at a time, into the download root. A download waits while the
 * battery is under the set threshold or the network is not the chosen one; every command makes
 * the service read its settings again and go on when it can.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    private static final String CHANNEL_ID = "downloads";

    private static final int PROGRESS_NOTIFICATION_ID = 1;

    /**
     * Set in onCreate and cleared in onDestroy; null means no service instance exists.
     */
    private static DownloadService running;

    /**
     * Links waiting to start, in the order added; guarded by this.
     */
    private final Queue<String> waiting = new ArrayDeque<>();

    /**
     * True from the moment a link is taken off the queue until its worker has finished, which
     * keeps downloads to one at a time.
     */
    private boolean downloading;

    /**
     * Pre-incremented before use, so the first finish notification gets id 2 and never takes the
     * progress id 1; each finish keeps its own notification.
     */
    private int finishNotificationId = PROGRESS_NOTIFICATION_ID;

    private int batteryThreshold;

    private String networkInterface;

    /**
     * volatile because the worker reads it in its copy loop without the lock.
     */
    private volatile boolean showProgress;

    private boolean showFinish;

    private boolean vibrateOnFinish;

    /**
     * True while a download runs or waits.
     */
    public static boolean hasActiveDownloads() {

        // Copied to a local so a concurrent onDestroy can't make it null between the check and the
        // use.
        DownloadService service = running;
        if (service == null) {
            return false;
        }
        synchronized (service) {
            return service.downloading || !service.waiting.isEmpty();
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        running = this;
        // Notification channels exist from API 26; before that, the channel id is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            notifications().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.downloadNotificationChannel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onDestroy() {

        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Settings are read again on every command, so a change takes effect at the next command.
        readSettings();
        // Under START_STICKY the system may restart the service with a null intent, which only
        // retries the queue.
        if (intent != null && DownloadActions.ACTION_ADD_DOWNLOAD.equals(intent.getAction())) {
            synchronized (this) {
                waiting.add(intent.getDataString());
            }
        }
        // Called for every action, so a command such as a battery threshold update can start a
        // link that was waiting.
        startNext();
        return START_STICKY;
    }

    private synchronized void readSettings() {

        Preferences prefs = new Preferences(MyApplication.getPreferences());
        batteryThreshold = prefs.getIntFromString("downloadBatteryThreshold", "0");
        networkInterface = prefs.getString("downloadInterface", "any");
        showProgress = prefs.getBoolean("downloadShowProgressNotification", true);
        showFinish = prefs.getBoolean("downloadShowFinishNotification", true);
        vibrateOnFinish = prefs.getBoolean("downloadVibrateOnFinish", false);
        // Turning progress off removes a progress notification already showing.
        if (!showProgress) {
            notifications().cancel(PROGRESS_NOTIFICATION_ID);
        }
    }

    private synchronized void startNext() {

        // When battery or network don't allow it, the link stays queued until a later command
        // calls this again.
        if (downloading || waiting.isEmpty() || !canDownload()) {
            return;
        }
        // Set before the job is submitted, so another call can't start a second download.
        downloading = true;
        final String url = waiting.poll();
        ThreadPools.singleExecutor.execute(new Runnable() {

            @Override
            public void run() {

                download(url);
                // The flag is cleared before startNext, which takes the same lock, so the next
                // queued link can start from this worker thread.
                synchronized (DownloadService.this) {
                    downloading = false;
                }
                startNext();
            }
        });
    }

    private boolean canDownload() {

        // A sticky broadcast with a null receiver gives back the last battery intent without
        // registering anything.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // Multiplying first keeps precision: level 45 of scale 50 gives 90; missing extras
            // give 100.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
                    / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level < batteryThreshold) {
                return false;
            }
        }
        if (networkInterface.equals("any")) {
            return true;
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Any value other than "wifi" is treated as mobile.
        int wanted = networkInterface.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // With no active or connected network, nothing starts.
        return network != null && network.isConnected() && network.getType() == wanted;
    }

    /**
     * The link's last path element, or "download" when it has none; a name taken in the folder
     * gets " (1)", " (2)" and so on before its extension.
     */
    static File targetFile(File folder, String url) {

        // For ".../a/video.mp4" with video.mp4 already in the folder this gives "video (1).mp4";
        // "archive.tar.gz" becomes "archive.tar (1).gz".
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download";
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".hidden" whole, with no extension.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(folder, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + extension);
        }
        return file;
    }

    private void download(String url) {

        // The root is read per download, so a change applies to the next link.
        File folder = new File(AppSettings.getDownloadDirectoryRoot());
        // If the folder can't be made, opening the output stream fails with an IOException, which
        // is handled below.
        folder.mkdirs();
        // Only the final name is checked for clashes, not the ".part" name.
        File target = targetFile(folder, url);
        // Data goes to a ".part" file first, so the final name exists only for a complete
        // download.
        File part = new File(folder, target.getName() + ".part");
        boolean done = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status outside 200–299, e.g. 404, counts as a failure.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server gives no length; progress is then shown as indeterminate at 0.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int read;
                int shown = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    // 5000 of 20000 bytes gives 25; the notification updates only when the whole
                    // percent changes.
                    int percent = total > 0 ? (int) (count * 100 / total) : 0;
                    if (showProgress && percent != shown) {
                        shown = percent;
                        showProgress(target.getName(), percent, total <= 0);
                    }
                }
            }
            // A failed rename counts as a failure and the ".part" file is deleted.
            done = part.renameTo(target);
        } catch (IOException e) {
            // A failed link is logged and dropped, not put back on the queue.
            Logger.warn(TAG, "Couldn't download " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!done) {
            part.delete();
        }
        // Called on success and failure alike, so the progress notification is always cleared.
        finish(target.getName(), done);
    }

    private NotificationManager notifications() {

        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showProgress(String name, int percent, boolean unknownSize) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(name)
                .setProgress(100, percent, unknownSize)
                .setOngoing(true);
        // The same id replaces the previous progress notification instead of adding a new one.
        notifications().notify(PROGRESS_NOTIFICATION_ID, builder.build());
    }

    /**
     * A failure is always reported; a success only when the finish notification is on.
     */
    private synchronized void finish(String name, boolean done) {

        NotificationManager manager = notifications();
        manager.cancel(PROGRESS_NOTIFICATION_ID);
        if (showFinish || !done) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(getString(done ? R.string.downloadFinishedNotification : R.string.downloadFailedNotification))
                    .setContentText(name);
            manager.notify(++finishNotificationId, builder.build());
        }
        // Vibrates only on success and only when that setting is on.
        if (done && vibrateOnFinish) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
    }
}
