package valnonix.apps.vd.adblock.engine.filter;

/**
 * Reads filter lists for the engine.
 */
public final class FilterReader {
}
