package com.talmevo.app.interfaceKit;

/**
 * Data controller for the map's locations in the app config.
 * The map renderer that reads its settings is not rebuilt (see MapViewController), so it holds
 * no fields; the map config only copies it.
 */
public class LocationDataController {

    public LocationDataController deepCopy() {
        return new LocationDataController();
    }
}
