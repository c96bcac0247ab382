package com.talmevo.app.interfaceKit;

/**
 * Data controller for the map's content objects (exhibitors, points of interest) in the app config.
 * The map renderer that reads its settings is not rebuilt (see MapViewController), so it holds
 * no fields; the map config only copies it.
 */
public class ContentDataController {

    public ContentDataController deepCopy() {
        return new ContentDataController();
    }
}
