/*
 * Carries one tapped cell's section and row config, its view and the data object it shows as a
 * single immutable payload.
 */
package com.talmevo.app.bus;

import android.view.View;

import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKSectionConfig;

/**
 * Posted when a selectable cell has been tapped.
 */
public class CellSelectedEvent {

    public final IKSectionConfig sectionConfig;
    public final IKRowConfig rowConfig;
    public final View view;
    public final DKDataObject dataObject;

    /**
     * Stores the given references as they are, with no copies or null checks.
     */
    public CellSelectedEvent(IKSectionConfig sectionConfig, IKRowConfig rowConfig, View view, DKDataObject dataObject) {
        this.sectionConfig = sectionConfig;
        this.rowConfig = rowConfig;
        this.view = view;
        this.dataObject = dataObject;
    }
}
