/*
 * Fills a container with one in-house banner: each time show runs it asks the supplier for its
 * items, inflates a random one and attaches that item's click listener.
 */
package valnonix.apps.libcommon.ads.providers.inhouse;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Random;

import valnonix.apps.libcommon.ads.config.AdsSupplier;
import valnonix.apps.libcommon.ads.nativebanner.NativeBannerAdList;

/**
 * Shows one of the supplier's banners, picked at random, in the group.
 */
public final class InHouseNativeAd implements NativeBannerAdList.NativeBannerAd {

    private static final Random random = new Random();

    private final ViewGroup viewGroup;

    private final AdsSupplier supplier;

    /**
     * The name argument is not kept.
     */
    public InHouseNativeAd(ViewGroup viewGroup, AdsSupplier supplier, String name) {

        this.viewGroup = viewGroup;
        this.supplier = supplier;
    }

    @Override
    public boolean show() {

        List<Pair<Integer, View.OnClickListener>> items = supplier.getItems();
        // Returning false lets the banner list move on to its next ad.
        if (items.isEmpty()) {
            return false;
        }
        // nextInt(size) gives an index from 0 to size-1, so with three items each one is picked
        // with the same chance.
        Pair<Integer, View.OnClickListener> item = items.get(random.nextInt(items.size()));
        // Inflating with attachToRoot false applies the group's layout params without adding the
        // view, so the old banner can be cleared first and exactly one banner remains.
        View banner = LayoutInflater.from(viewGroup.getContext()).inflate(item.first, viewGroup, false);
        banner.setOnClickListener(item.second);
        viewGroup.removeAllViews();
        viewGroup.addView(banner);
        return true;
    }
}
