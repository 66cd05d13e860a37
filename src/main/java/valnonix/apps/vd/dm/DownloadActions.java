/*
 * Names the intent actions the download service accepts, each built from the service's package.
 */
package valnonix.apps.vd.dm;

/**
 * The commands that the download service takes.
 */
public final class DownloadActions {

    public static final String ACTION_START = "valnonix.apps.vd.dm.START";

    public static final String ACTION_APP_RESUMED = "valnonix.apps.vd.dm.APP_RESUMED";

    /**
     * This is the only action that adds a link; every command, this one included, makes
     * DownloadService read its settings again and try to start the next download.
     */
    public static final String ACTION_ADD_DOWNLOAD = "valnonix.apps.vd.dm.ADD_DOWNLOAD";

    public static final String ACTION_UPDATE_BATTERY_THRESHOLD = "valnonix.apps.vd.dm.UPDATE_BATTERY_THRESHOLD";

    public static final String ACTION_UPDATE_INTERFACE = "valnonix.apps.vd.dm.UPDATE_INTERFACE";

    public static final String ACTION_UPDATE_NOTIFICATIONS = "valnonix.apps.vd.dm.UPDATE_NOTIFICATIONS";
}
