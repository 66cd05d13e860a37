/*
 * Keeps the list of filter subscriptions as one JSON array string in a private preferences file.
 * Each add reads the whole list, appends only addresses not already there, and writes the whole
 * list back. All public methods lock the class, so two adds can't both read the old list and lose
 * one of the entries.
 */
package valnonix.apps.vd.adblock.engine;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.appstate.AppGlobals;
import valnonix.apps.vd.model.FilterSubscription;

/**
 * The subscribed filter lists, in the order they were added, kept in the app's private
 * preferences. An address already stored is not added again.
 */
public final class SubscriptionStore {

    private static final String KEY = "subscriptions";

    private static SharedPreferences preferences() {

        // The file "adBlockSubscriptions" is opened through the app-wide context on each call.
        return AppGlobals.context.getSharedPreferences("adBlockSubscriptions", Context.MODE_PRIVATE);
    }

    /**
     * A single subscription goes through addAll so it gets the same check for duplicate addresses.
     */
    public static synchronized void add(String title, String url) {

        List<FilterSubscription> subscriptions = new ArrayList<>();
        subscriptions.add(new FilterSubscription(title, url));
        addAll(subscriptions);
    }

    public static synchronized void addAll(List<FilterSubscription> subscriptions) {

        // getAll is synchronized on the same class lock, so calling it here re-enters the lock
        // already held.
        List<FilterSubscription> all = getAll();
        for (FilterSubscription subscription : subscriptions) {
            // all grows inside the loop, so a duplicate within the same batch is dropped too and
            // the first one is kept; titles are not compared, so a new title for a stored address
            // is ignored.
            if (!contains(all, subscription.url)) {
                all.add(subscription);
            }
        }
        JSONArray array = new JSONArray();
        try {
            for (FilterSubscription subscription : all) {
                array.put(new JSONObject().put("title", subscription.title).put("url", subscription.url));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The whole list is written back, e.g. [{"title":"A","url":"u"}], replacing the old
        // string.
        preferences().edit().putString(KEY, array.toString()).apply();
    }

    public static synchronized List<FilterSubscription> getAll() {

        List<FilterSubscription> all = new ArrayList<>();
        try {
            // With nothing stored, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(preferences().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                all.add(new FilterSubscription(item.getString("title"), item.getString("url")));
            }
        } catch (JSONException e) {
            // A stored string that is not an array of objects with "title" and "url" makes every
            // read throw.
            throw new IllegalStateException(e);
        }
        return all;
    }

    private static boolean contains(List<FilterSubscription> subscriptions, String url) {

        for (FilterSubscription subscription : subscriptions) {
            // Addresses match only exactly: case and a trailing slash count.
            if (subscription.url.equals(url)) {
                return true;
            }
        }
        return false;
    }
}
