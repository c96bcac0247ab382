/*
 * Opens the view configured for an action. The action config's viewControllerId selects a view
 * config from the App. That config is filled with the data object, any data array, an optional
 * title override and type-specific extras, then instantiated and posted as a PushEvent.
 */
package com.talmevo.app.actions;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IGPdfViewConfig;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.app.interfaceKit.IKHtmlViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import org.apache.commons.lang.StringUtils;

import java.lang.reflect.Method;

public class PresentViewController extends IAction {

	@Override
	public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {

        App app = (App)((AppKitActivity)view.getContext()).getApplication();

        IKViewConfig viewConfig = app.getViewConfig(config.viewControllerId);

		if(dataObject != null) {
			// follow the configured relation via its getter
			if(config.dataObject != null && config.dataObject.relation != null && !config.dataObject.relation.isEmpty())
			try {
				// For a relation such as "venue" this calls getVenue() on the object and continues
				// with its result; a missing getter or a result that is not a DKDataObject is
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

        // An empty or null title in the action keeps the title already set on the view config.
        if (!TextUtils.isEmpty(config.title)) {
            viewConfig.title = config.title;
        }

		addActionExtras(config, viewConfig);
		Fragment viewController = viewConfig.instantiate(view.getContext());
		BusProvider.getInstance().post(new PushEvent(viewController));

	}

	/**
	 * PDF fields are copied unconditionally, so null values in the action overwrite them. For HTML
	 * views a url wins over a snippet, and the unused field is left untouched.
	 */
	private void addActionExtras(IKActionConfig config, IKViewConfig viewConfig) {
        if (viewConfig instanceof IGPdfViewConfig) {
            IGPdfViewConfig pdfConfig = (IGPdfViewConfig) viewConfig;
            pdfConfig.pdfAttachmentsGroup = config.pdfAttachmentsGroup;
            pdfConfig.localizedPdfUrl = config.localizedPdfUrl;
            pdfConfig.pdfUrl = config.pdfUrl;
        } else if (viewConfig instanceof IKHtmlViewConfig) {
            if (config.htmlUrl != null) {
                ((IKHtmlViewConfig) viewConfig).htmlUrl = config.htmlUrl;
            } else if (config.htmlSnippet != null) {
                ((IKHtmlViewConfig) viewConfig).htmlSnippet = config.htmlSnippet;
            }
        }
    }


}
