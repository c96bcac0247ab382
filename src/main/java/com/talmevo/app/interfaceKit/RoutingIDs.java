package com.talmevo.app.interfaceKit;

import java.util.HashMap;

/**
 * Route keys of the entities (e.g. "exhibitor", "event") to the ids of the screens that show them.
 */
public class RoutingIDs extends HashMap<String, String> {

    /** The view id routed for this key, or null when there is no route. */
    public String getRouteForId(String id) {
        return get(id);
    }
}
