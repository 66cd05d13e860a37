/*
 * Contract for asking whether the app is in the foreground and whether it is ready.
 */
package valnonix.apps.libcommon.appstate;

public interface ReadyStateProvider {

    boolean isAppResumed();

    boolean isAppReady();
}
