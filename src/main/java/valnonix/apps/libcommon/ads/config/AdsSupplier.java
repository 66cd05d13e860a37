/*
 * Source of the app's own banners for InHouseNativeAd, which picks one of the returned pairs at
 * random.
 */
package valnonix.apps.libcommon.ads.config;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.List;

/**
 * In-house banners: each item a layout and the listener that its click runs.
 */
public abstract class AdsSupplier {

    public abstract List<Pair<Integer, View.OnClickListener>> getItems();
}
