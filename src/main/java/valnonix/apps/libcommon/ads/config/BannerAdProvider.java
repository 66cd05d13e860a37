/*
 * Base for banner ad settings: whether banners show and which ad unit they load, with a context
 * for subclasses to read them from.
 */
package valnonix.apps.libcommon.ads.config;

import android.content.Context;

public abstract class BannerAdProvider {

    protected final Context context;

    public BannerAdProvider(Context context) {

        this.context = context;
    }

    public abstract boolean isEnabled();

    public abstract String getAdUnitId();
}
