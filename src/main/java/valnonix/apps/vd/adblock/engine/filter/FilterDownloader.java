package valnonix.apps.vd.adblock.engine.filter;

/**
 * Fetches filter lists for the engine.
 */
public final class FilterDownloader {
}
