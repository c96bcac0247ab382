package com.talmevo.schema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One entity of the schema: its attributes (name to type: string, integer, double, boolean or date in ms),
 * its relationships and the user features it supports (favorite, visited, userData, calendar, addressBook).
 * Its table is the entity name in upper case with underscores between words ("TdomLoc" gives TDOM_LOC).
 */
public class EntityDescription {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, RelationshipDescription> relationshipsByName = new LinkedHashMap<>();
    private final Set<String> supports = new HashSet<>();

    public EntityDescription(String name, JSONObject json) throws JSONException {
        this.name = name;
        JSONObject attributesJson = json.optJSONObject("attributes");
        for (Iterator<String> keys = attributesJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            attributes.put(key, attributesJson.getString(key));
        }
        JSONObject relationships = json.optJSONObject("relationships");
        for (Iterator<String> keys = relationships == null ? null : relationships.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            relationshipsByName.put(key, new RelationshipDescription(this, key, relationships.getJSONObject(key)));
        }
        JSONArray supportsJson = json.optJSONArray("supports");
        for (int i = 0; supportsJson != null && i < supportsJson.length(); i++) {
            supports.add(supportsJson.getString(i));
        }
    }

    public static String tableName(String entityName) {
        return entityName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT);
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName(name);
    }

    /** Attribute names (as in the data files) to their types. */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** The type of an attribute given in any case, or null when there is no such attribute. */
    public String getAttributeType(String attribute) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(attribute)) return entry.getValue();
        }
        return null;
    }

    public Map<String, RelationshipDescription> getRelationshipsByName() {
        return relationshipsByName;
    }

    public boolean supports(String feature) {
        return supports.contains(feature);
    }
}
