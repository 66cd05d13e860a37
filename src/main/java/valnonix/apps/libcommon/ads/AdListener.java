/*
 * Callback contract for ad load results, with a ready-made listener that only writes them to the
 * log under the "AdListener" tag.
 */
package valnonix.apps.libcommon.ads;

import valnonix.apps.libcommon.log.Logger;

/**
 * Told by an ad when it has loaded or could not load.
 */
public interface AdListener {

    void onAdLoaded(String adName);

    void onAdFailed(String adName);

    /**
     * Logs what the ads report.
     */
    AdListener LOG = new AdListener() {

        @Override
        public void onAdLoaded(String adName) {

            Logger.debug("AdListener", "Loaded " + adName);
        }

        @Override
        public void onAdFailed(String adName) {

            // Failures are logged at info level and loads at debug level.
            Logger.info("AdListener", "Couldn't load " + adName);
        }
    };
}
