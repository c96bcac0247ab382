package com.talmevo.app.interfaceKit;

import com.talmevo.app.dataKit.DKDataArray;

/**
 * The related images of a row (IKRelatedImagesCellConfig): the objects whose default images are
 * shown, fetched for the row's data object.
 */
public class DetailImages {

    public DKDataArray dataArray;

    public DetailImages() {
    }

    public DetailImages(DetailImages other) {
        if (other.dataArray != null)
            dataArray = other.dataArray.deepCopy();
    }

    public DetailImages deepCopy() {
        return new DetailImages(this);
    }
}
