/*
 * Bundles, for one source id, the settings, downloader, reader and policy used for filtering. All
 * fields are final and set once in the constructor, so an engine holds its parts and has no logic
 * of its own.
 */
package valnonix.apps.vd.adblock.engine;

import valnonix.apps.vd.adblock.engine.filter.FilterDownloader;
import valnonix.apps.vd.adblock.engine.filter.FilterPolicy;
import valnonix.apps.vd.adblock.engine.filter.FilterReader;
import valnonix.apps.vd.adblock.engine.settings.EngineSettings;

/**
 * The ad block engine of one source, with the parts it filters with.
 */
public final class AdBlockEngine {

    public final String sourceId;

    public final EngineSettings settings;

    public final FilterDownloader downloader;

    public final FilterReader reader;

    public final FilterPolicy policy;

    public AdBlockEngine(String sourceId, EngineSettings settings, FilterDownloader downloader, FilterReader reader,
            FilterPolicy policy) {

        this.sourceId = sourceId;
        this.settings = settings;
        this.downloader = downloader;
        this.reader = reader;
        this.policy = policy;
    }
}
