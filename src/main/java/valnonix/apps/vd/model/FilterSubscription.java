/*
 * Holds one filter list's title and URL in final fields, set once by the constructor.
 */
package valnonix.apps.vd.model;

/**
 * A filter list to subscribe to: its name and address.
 */
public final class FilterSubscription {

    public final String title;

    public final String url;

    public FilterSubscription(String title, String url) {

        this.title = title;
        this.url = url;
    }
}
