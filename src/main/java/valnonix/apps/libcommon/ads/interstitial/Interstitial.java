/*
 * Contract for an interstitial ad: start loading, ask whether it is ready, and reset it.
 */
package valnonix.apps.libcommon.ads.interstitial;

public interface Interstitial {

    void load();

    boolean isReady();

    void reset();
}
