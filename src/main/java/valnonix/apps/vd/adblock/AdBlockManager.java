package valnonix.apps.vd.adblock;

import java.util.List;

import valnonix.apps.vd.adblock.engine.AdBlockEngine;
import valnonix.apps.vd.adblock.engine.SubscriptionStore;
import valnonix.apps.vd.adblock.engine.filter.FilterDownloader;
import valnonix.apps.vd.adblock.engine.filter.FilterPolicy;
import valnonix.apps.vd.adblock.engine.filter.FilterReader;
import valnonix.apps.vd.adblock.engine.settings.EngineSettings;
import valnonix.apps.vd.model.FilterSubscription;

/**
 * Wires the ad block engine to the stored engine settings, a filter downloader and reader, and a
 * policy backed by AdBlockSettings.
 */
public class AdBlockManager {


    public AdBlockEngine engine;
    public final static String SOURCE_ID = "a";
    public EngineSettings settings;
    public FilterPolicy policy;

    public AdBlockManager() {
        this(EngineSettings.getInstance(), new FilterDownloader(), new FilterReader(), new ConfigPolicy());
    }

    private AdBlockManager(EngineSettings settings, FilterDownloader filterDownloader, FilterReader filterReader, FilterPolicy policy) {
        this.settings = settings;
        this.policy = policy;

        // The engine shares the same settings and policy objects held in the public fields.
        engine = new AdBlockEngine(SOURCE_ID, settings, filterDownloader, filterReader, policy);
    }
    /**
     * Adds a new subscription to the store of subscriptions.
     *
     * @param title  The name of the subscription.
     * @param url    The address of the subscription.
     */
    public static void addSubscription(String title, String url) {
        // Subscriptions go into the static SubscriptionStore, so no engine instance is involved.
        SubscriptionStore.add(title, url);
    }

    /**
     * Adds new subscriptions to the store of subscriptions.
     *
     * @param subscriptions  The list of subscriptions.
     */
    public static void addSubscriptions(List<FilterSubscription> subscriptions) {
        SubscriptionStore.addAll(subscriptions);
    }

    /**
     * Reads AdBlockSettings on every call, so a preference change is seen on the next check.
     */
    static final class ConfigPolicy implements FilterPolicy {
        @Override
        public final boolean isEnabled() {
            return AdBlockSettings.isEnabled();
        }

        @Override
        public final boolean isDisabled() {
            return AdBlockSettings.isDisabled();
        }
    }
}
