/*
 * Opens a configured view inside the menu tab rather than the current one. Like
 * PresentViewController, it looks up the view config by viewControllerId, optionally follows a
 * relation getter on the data object, and sets the object and data array. It applies no title or
 * extras, and it posts the fragment with the activity's menu tab index.
 */
package com.talmevo.app.actions;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.apache.commons.lang.StringUtils;

import java.lang.reflect.Method;

public class ShowInMenu extends IAction {

	@Override
	public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {

        AppKitActivity activity = (AppKitActivity) view.getContext();

        IKViewConfig viewConfig = null;

        if (activity != null) {
            App app = (App)activity.getApplication();
            viewConfig = app.getViewConfig(config.viewControllerId);
        }

		if(dataObject != null) {
			// follow the configured relation via its getter
			if(config.dataObject != null && config.dataObject.relation != null && !config.dataObject.relation.isEmpty())
			try {
				// A relation such as "venue" calls getVenue(); any reflection or cast failure is
				// rethrown as a RuntimeException.
				Method method = dataObject.getClass().getMethod("get" + StringUtils.capitalize(config.dataObject.relation));
				dataObject = (DKDataObject) method.invoke(dataObject);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

            viewConfig.setDataObject(dataObject);
        }

        if(dataArray != null)
        {
            viewConfig.setInternDataArray(dataArray);
        }

		Fragment menuViewController = viewConfig.instantiate(view.getContext());

		PushEvent event = new PushEvent(menuViewController, activity.getMenuTabIndex());
		BusProvider.getInstance().post(event);
	}
}
