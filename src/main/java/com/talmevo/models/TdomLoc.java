package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A location on the map: a label at x/y of the scene node controller_path, with an image (an http url
 * or an asset name).
 */
public class TdomLoc extends DKDataObject {

    public String getName() {
        return (String) valueForKeyPath("name");
    }

    public String getImage() {
        return (String) valueForKeyPath("image");
    }

    public float getX() {
        Object x = valueForKeyPath("x");
        return x == null ? 0 : ((Number) x).floatValue();
    }

    public float getY() {
        Object y = valueForKeyPath("y");
        return y == null ? 0 : ((Number) y).floatValue();
    }

    public String getController_path() {
        return (String) valueForKeyPath("controller_path");
    }

    public PointOfInterest getPoint_of_interest() {
        return (PointOfInterest) valueForKeyPath("point_of_interest");
    }

    public Exhibitor getExhibitor() {
        return (Exhibitor) valueForKeyPath("exhibitor");
    }
}
