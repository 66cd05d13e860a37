/*
 * Holds one instance, created when the class loads and handed out by getInstance.
 */
package valnonix.apps.vd.adblock.engine.settings;

/**
 * The engine's settings, one instance for the app.
 */
public final class EngineSettings {

    private static final EngineSettings instance = new EngineSettings();

    public static EngineSettings getInstance() {

        return instance;
    }
}
