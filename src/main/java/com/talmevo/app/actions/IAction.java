package com.talmevo.app.actions;

import android.view.View;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKSectionConfig;

/**
 * An action run from a row, tile or button. Subclasses are found by name (IKActionConfig.method)
 * and need a public no-arg constructor.
 */
public abstract class IAction {

    /** The link to handle, e.g. resolved from the row's data object. */
    protected String link;

    /** Section and row the action was started from, if any. */
    public IKSectionConfig sectionConfig;
    public IKRowConfig rowConfig;

    public void setLink(String link) {
        this.link = link;
    }

    public void setSectionConfig(IKSectionConfig sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    public void setRowConfig(IKRowConfig rowConfig) {
        this.rowConfig = rowConfig;
    }

    /**
     * Runs the action without a data array.
     */
    public void process(IKActionConfig config, View view, DKDataObject dataObject) {
        process(config, view, dataObject, null);
    }

    public abstract void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray);
}
