/*
 * Shares a data object as plain text through the system chooser; the text is a localized sentence
 * naming the app, followed by a link.
 */
package com.talmevo.app.actions;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talmevo.app.App;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

public class Share extends IAction {

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");

        String appName = App.getApplicationName();

        String subject = LanguageManager.getInstance().getString("Check out this event on the #%@ smartphone app.", appName);

        String direct_link = (String)dataObject.valueForKeyPath("direct_link");
		String link;
		if (!TextUtils.isEmpty(direct_link)) {
			link = direct_link;
		} else {
            link = "http://" + App.configuration.shareUrl() +"/p/" + dataObject.getEntityName() + "/" + dataObject.valueForKeyPath("inside_id");
		}

        sharingIntent.putExtra(Intent.EXTRA_TEXT, subject + " " + link);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
		view.getContext().startActivity(Intent.createChooser(sharingIntent, LanguageManager.getInstance().getString("Share")));

	}

}
