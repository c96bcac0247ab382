package com.talmevo.app.favorites;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps the user-data entries of the key-value store to and from the JSON that the data API's
 * "userdata" resource takes and gives: {"entries": {"&lt;key&gt;": {"value": .., "time": ms}}}.
 * In the store each entry is kept as the JSON text of {"value": .., "time": ms}.
 */
public class JsonOrgJsonMapping {

    /** builds the request body from store entries (key to entry text) **/
    public JSONObject toJson(Map<String, String> entries) throws JSONException {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            all.put(e.getKey(), new JSONObject(e.getValue()));
        }
        return new JSONObject().put("entries", all);
    }

    /** reads the entries of a reply into store form (key to entry text) **/
    public Map<String, String> fromJson(JSONObject json) {
        Map<String, String> result = new HashMap<>();
        JSONObject all = json.optJSONObject("entries");
        if (all == null) return result;
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entry = all.optJSONObject(key);
            if (entry != null && entry.has("time")) result.put(key, entry.toString());
        }
        return result;
    }

    /** returns the time stamp of an entry text, or -1 when there is none **/
    public static long timeOf(String entry) {
        if (entry == null) return -1;
        try {
            return new JSONObject(entry).optLong("time", -1);
        } catch (JSONException e) {
            return -1;
        }
    }
}
