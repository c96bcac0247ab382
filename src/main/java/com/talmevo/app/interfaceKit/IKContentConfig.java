package com.talmevo.app.interfaceKit;

/**
 * Prototype settings of a map content object, as the app config gives them.
 * The map renderer that reads its settings is not rebuilt (see MapViewController), so it holds
 * no fields; the map config only copies it.
 */
public class IKContentConfig {

    public IKContentConfig deepCopy() {
        return new IKContentConfig();
    }
}
