package com.talmevo.app.favorites;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own data on the objects: favourite, visited, note and media (a list of image uris),
 * each keyed by the object's _db_id. Every value is kept time-stamped under "&lt;kind&gt;/&lt;dbId&gt;"
 * in the key-value store (see JsonOrgJsonMapping for the entry form), which Sync exchanges with
 * the data API.
 */
public class UserStore {

    /** Joins kind and _db_id in a user-data key; Sync exchanges only keys that hold it. **/
    public static final String KEY_SEPARATOR = "/";

    private final SharedPreferencesKeyValueStore store;
    private final RealTimeStamps timeStamps;

    public UserStore(SharedPreferencesKeyValueStore store, RealTimeStamps timeStamps) {
        this.store = store;
        this.timeStamps = timeStamps;
    }

    public boolean isFavorite(String dbId) {
        return Boolean.TRUE.equals(value("favorite", dbId));
    }

    public void setFavorite(String dbId, boolean favorite) {
        put("favorite", dbId, favorite);
    }

    public boolean wasVisited(String dbId) {
        return Boolean.TRUE.equals(value("visited", dbId));
    }

    public void setVisited(String dbId, boolean visited) {
        put("visited", dbId, visited);
    }

    /** returns the note of the object, "" when there is none **/
    public String getNote(String dbId) {
        Object note = value("note", dbId);
        return note instanceof String ? (String) note : "";
    }

    public void setNote(String dbId, String note) {
        put("note", dbId, note);
    }

    /** returns the uris of the user's own images of the object, oldest first **/
    public List<String> getMedia(String dbId) {
        List<String> uris = new ArrayList<>();
        Object media = value("media", dbId);
        if (media instanceof JSONArray) {
            JSONArray array = (JSONArray) media;
            for (int i = 0; i < array.length(); i++) uris.add(array.optString(i));
        }
        return uris;
    }

    public synchronized void addMedia(String dbId, String uri) {
        List<String> uris = getMedia(dbId);
        uris.add(uri);
        put("media", dbId, new JSONArray(uris));
    }

    private Object value(String kind, String dbId) {
        String entry = store.get(kind + KEY_SEPARATOR + dbId);
        if (entry == null) return null;
        try {
            return new JSONObject(entry).opt("value");
        } catch (JSONException e) {
            return null;
        }
    }

    private void put(String kind, String dbId, Object value) {
        try {
            JSONObject entry = new JSONObject().put("value", value).put("time", timeStamps.next());
            store.put(kind + KEY_SEPARATOR + dbId, entry.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
