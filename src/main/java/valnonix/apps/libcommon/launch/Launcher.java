/*
 * Opens a link in whatever app handles ACTION_VIEW for it.
 */
package valnonix.apps.libcommon.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Launcher {

    public static void openLink(Context context, String link) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
