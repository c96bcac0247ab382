package com.talmevo.app.favorites;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A string key-value store over one SharedPreferences file (App uses "favorites.prefs").
 * UserStore keeps the user's data in it and Sync its bookkeeping.
 */
public class SharedPreferencesKeyValueStore {

    private final SharedPreferences prefs;

    public SharedPreferencesKeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** returns the value stored under key, or null **/
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** returns a copy of all keys in the store **/
    public Set<String> keys() {
        return new HashSet<>(prefs.getAll().keySet());
    }
}
