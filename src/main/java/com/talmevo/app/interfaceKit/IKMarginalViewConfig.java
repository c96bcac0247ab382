package com.talmevo.app.interfaceKit;

import android.view.LayoutInflater;
import android.view.View;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A view at the margin of a screen: header, sub-header, footer, floating or pop-up view. The app
 * config names the subclass with "class", or App.IKMarginalViewSerializer infers it from the keys
 * "imageView", "navigationButton" and "gridView".
 */
public abstract class IKMarginalViewConfig extends IKConfig {

    /**
     * The data object the view shows (used for the pop-up view).
     */
    public DataObject dataObject;

    /**
     * Seconds after which a pop-up view hides itself; 0 keeps it until it is closed.
     */
    public int hidesAfter;

    /**
     * Hours that must pass before a pop-up view is shown again; 0 shows it each time.
     */
    public int hoursBetweenDisplay;

    protected IKMarginalViewConfig() {
    }

    protected IKMarginalViewConfig(IKMarginalViewConfig other) {
        super(other);
        if (other.dataObject != null)
            dataObject = other.dataObject.deepCopy();
        hidesAfter = other.hidesAfter;
        hoursBetweenDisplay = other.hoursBetweenDisplay;
    }

    /**
     * Builds the view for the given data object (may be null).
     */
    public abstract View createView(LayoutInflater inflater, DKDataObject dataObject);

    @Override
    public abstract IKMarginalViewConfig deepCopy();
}
