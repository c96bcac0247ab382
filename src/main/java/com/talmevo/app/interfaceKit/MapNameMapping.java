package com.talmevo.app.interfaceKit;

import java.util.HashMap;

/**
 * Display names of map scene nodes (halls, floors), keyed by node id. In the app config it is a
 * JSON object such as {"hall1": "Hall 1"}.
 */
public class MapNameMapping extends HashMap<String, String> {

    public MapNameMapping() {
    }

    protected MapNameMapping(MapNameMapping other) {
        super(other);
    }

    /**
     * The name for nodeId, or null when the node has none.
     */
    public String getMapping(String nodeId) {
        return get(nodeId);
    }

    public MapNameMapping deepCopy() {
        return new MapNameMapping(this);
    }
}
