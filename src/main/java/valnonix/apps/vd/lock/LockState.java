/*
 * Clears the locked flag on the shared PinLock, calling init() first so instance can be written.
 */
package valnonix.apps.vd.lock;

import valnonix.apps.libcommon.pinlock.PinLock;

public final class LockState {

    /**
     * The app is usable again until the lock's timeout next runs out.
     */
    public static void unlock() {

        PinLock.init();
        PinLock.instance.locked = false;
    }
}
