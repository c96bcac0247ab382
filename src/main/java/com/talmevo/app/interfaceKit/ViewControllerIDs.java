package com.talmevo.app.interfaceKit;

import java.util.HashMap;

/**
 * The view configs of the app config by view id.
 */
public class ViewControllerIDs extends HashMap<String, IKViewConfig> {

    /** The parsed (shared) view config with this id, or null when the app config has none. */
    public IKViewConfig getRouteForId(String id) {
        return get(id);
    }
}
