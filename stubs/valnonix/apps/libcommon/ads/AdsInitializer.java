package valnonix.apps.libcommon.ads;

/**
 * Stand-in for the ad service's set-up: there is no ad network here, so there is nothing to set
 * up.
 */
public final class AdsInitializer {

    public static void init() {

    }
}
