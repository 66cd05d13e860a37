/*
 * Pass-through Interstitial: each of the three calls goes straight to the wrapped ad, and the
 * context argument is not kept, so readiness is whatever the wrapped ad reports.
 */
package valnonix.apps.libcommon.ads.interstitial;

import android.content.Context;

/**
 * Hands every call on to the wrapped interstitial.
 */
public final class InterstitialWrapper implements Interstitial {

    private final Interstitial interstitial;

    public InterstitialWrapper(Context context, Interstitial interstitial) {

        this.interstitial = interstitial;
    }

    @Override
    public void load() {

        interstitial.load();
    }

    @Override
    public boolean isReady() {

        return interstitial.isReady();
    }

    @Override
    public void reset() {

        interstitial.reset();
    }
}
