package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A place on the map that is not a booth, described by a page.
 */
public class PointOfInterest extends DKDataObject {

    public Page getPage() {
        return (Page) valueForKeyPath("page");
    }
}
