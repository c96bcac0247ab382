package com.talmevo.schema;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data schema read from the schema file in assets: one entry per entity, keyed by entity name.
 */
public class SchemaDescription {

    private final Map<String, EntityDescription> entitiesByName = new LinkedHashMap<>();

    public SchemaDescription(JSONObject json) throws JSONException {
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            entitiesByName.put(name, new EntityDescription(name, json.getJSONObject(name)));
        }
    }

    public Map<String, EntityDescription> getEntitiesByName() {
        return entitiesByName;
    }

    /**
     * The entity for a name with or without the models package ("com.talmevo.models.Event" or "Event").
     */
    public EntityDescription getEntity(String entityName) {
        EntityDescription entity = entitiesByName.get(entityName.substring(entityName.lastIndexOf('.') + 1));
        if (entity == null) {
            throw new IllegalArgumentException("Unknown entity " + entityName);
        }
        return entity;
    }
}
