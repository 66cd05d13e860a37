/*
 * Starts the download service with command intents, and asks whether it has work, through the
 * app-wide context.
 */
package valnonix.apps.vd.dm;

import android.content.Context;
import android.content.Intent;

import valnonix.apps.libcommon.appstate.AppGlobals;

/**
 * Sends commands to the download service.
 */
public final class DownloadServiceController {

    /**
     * Taken from AppGlobals when the controller is built and used by callers to build explicit
     * intents.
     */
    public final Context context = AppGlobals.context;

    public boolean hasActiveDownloads() {

        return DownloadService.hasActiveDownloads();
    }

    public void sendCommand(Intent intent) {

        // startService creates the service if needed, and each call reaches its onStartCommand.
        context.startService(intent);
    }
}
