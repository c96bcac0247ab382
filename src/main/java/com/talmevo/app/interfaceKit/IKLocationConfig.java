package com.talmevo.app.interfaceKit;

/**
 * Prototype settings of a map location, as the app config gives them.
 * The map renderer that reads its settings is not rebuilt (see MapViewController), so it holds
 * no fields; the map config only copies it.
 */
public class IKLocationConfig {

    public IKLocationConfig deepCopy() {
        return new IKLocationConfig();
    }
}
