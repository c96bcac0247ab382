package com.talmevo.app.actions;

import android.view.View;
import android.widget.Checkable;

import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.CellSelectedEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

/**
 * Checks or unchecks a selection row and tells the filter drawer (CellSelectedEvent).
 */
public class SelectCell extends IAction {

    /** Tag key of the row view's Boolean checked state. */
    public static final int IS_CHECKED = R.id.IS_CHECKED;

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        boolean checked = !Boolean.TRUE.equals(view.getTag(IS_CHECKED));
        view.setTag(IS_CHECKED, checked);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        BusProvider.getInstance().post(new CellSelectedEvent(sectionConfig, rowConfig, view, dataObject));
    }
}
