/*
 * Settings a native ad reads: its ad unit, its size code, its layout resource and whether it is
 * turned on.
 */
package valnonix.apps.libcommon.ads.config;

public abstract class NativeAdConfig {

    public static final class Size {

        public static final int Large = 1;
    }

    public abstract String getAdUnitId();

    public abstract int getSize();

    public abstract int getLayoutResId();

    public abstract boolean isEnabled();
}
