/*
 * Picks the map screen's view id, gives that screen's config the data object, and posts the
 * created fragment as a PushEvent for the navigation host to push.
 */
package com.talmevo.app.actions;

import android.view.View;

import com.talmevo.app.App;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * Opens the map screen (the config's viewControllerId, else view id "Map") with the object's
 * locations.
 */
public class ShowOnMap extends IAction {

    public static final String MAP_VIEW_ID = "Map";

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        String viewId = (config != null && config.viewControllerId != null) ? config.viewControllerId : MAP_VIEW_ID;
        IKViewConfig mapConfig = App.getContext().getViewConfig(viewId);
        // The object is set before instantiate, so the new fragment is built with it. A null
        // dataObject is passed on as it is.
        mapConfig.setDataObject(dataObject);
        BusProvider.getInstance().post(new PushEvent(mapConfig.instantiate(view.getContext())));
    }
}
