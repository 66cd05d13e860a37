/*
 * Keeps the visited addresses in memory, oldest first, within a size limit that can change; every
 * method locks the instance.
 */
package valnonix.apps.vd.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages visited, newest last, kept to at most the set size.
 */
public final class BrowserHistory {

    private static final BrowserHistory instance = new BrowserHistory();

    private final List<String> urls = new ArrayList<>();

    /**
     * A new limit applies at once: lowering it drops the oldest entries.
     */
    private int maxSize = 100;

    public static BrowserHistory getInstance() {

        return instance;
    }

    public synchronized void add(String url) {

        urls.add(url);
        trim();
    }

    public synchronized List<String> getUrls() {

        // Returns a copy, so callers can read it while other threads add.
        return new ArrayList<>(urls);
    }

    /**
     * Drops the oldest pages past the new size.
     */
    public synchronized void setMaxSize(int maxSize) {

        this.maxSize = maxSize;
        trim();
    }

    private void trim() {

        // With a limit of 3, adding a fourth address drops the first one; a limit of 0 or below
        // empties the list.
        while (urls.size() > maxSize) {
            urls.remove(0);
        }
    }
}
