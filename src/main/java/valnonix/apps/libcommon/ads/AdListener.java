package valnonix.apps.libcommon.ads;

/**
 * Told by an ad when it has loaded or could not load.
 */
public interface AdListener {

    void onAdLoaded(String adName);

    void onAdFailed(String adName);
}
