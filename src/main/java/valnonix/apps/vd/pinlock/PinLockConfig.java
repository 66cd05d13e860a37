/*
 * Caches whether the shared lock has a PIN. isPinConfigured returns the value read by the last
 * load(), and false if load() never ran.
 */
package valnonix.apps.vd.pinlock;

import valnonix.apps.libcommon.pinlock.PinLock;

/**
 * Whether a PIN is stored, as read by the last load().
 */
public final class PinLockConfig {

    private static boolean pinConfigured;

    public static void load() {

        PinLock.init();
        pinConfigured = PinLock.instance.hasPin();
    }

    public static boolean isPinConfigured() {

        return pinConfigured;
    }
}
