/*
 * Base class that resets static, process-wide app state after every Robolectric test. Subclasses
 * get the reset just by extending it.
 */
package valnonix.apps.vd;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.List;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.libcommon.appstate.AppStateTracker;
import valnonix.apps.libcommon.consent.UserConsent;
import valnonix.apps.libcommon.monitor.AppMonitor;
import valnonix.apps.libcommon.pinlock.PinLock;

/**
 * Robolectric keeps the app's static fields from one test to the next, while each test gets a
 * new application: the set-once globals are cleared after each test, so the next application
 * sets them anew, as a new process would.
 */
public abstract class AppTest {

    @After
    public void clearProcessState() throws Exception {
        AppGlobals.context = null;
        AppGlobals.preferences = null;
        AppStateTracker.activityCallbacks = null;
        ((List<?>) field(AppStateTracker.class, "listeners").get(null)).clear();
        // leftAt is set back to -1 through reflection because it is not public.
        field(AppMonitor.class, "leftAt").set(null, -1L);
        // Dropping instance discards any PIN or locked state that a test left on the shared lock.
        PinLock.instance = null;
        UserConsent.status = UserConsent.STATUS_NOT_APPLICABLE;
    }

    /**
     * Finds a field declared on this exact class, private ones included, and opens it for
     * reflective access. getDeclaredField does not search superclasses.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
