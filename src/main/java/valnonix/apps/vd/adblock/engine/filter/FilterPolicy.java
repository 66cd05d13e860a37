/*
 * Answers whether filtering is turned on, asked either way round.
 */
package valnonix.apps.vd.adblock.engine.filter;

/**
 * Whether filtering is on.
 */
public interface FilterPolicy {

    boolean isEnabled();

    boolean isDisabled();
}
