/*
 * Shows a data object's default image: the URL requested for size 10000 is passed as imageUrl to a
 * new IKImageDetailsViewController, which is posted as a PushEvent.
 */
package com.talmevo.app.actions;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.IKImageDetailsViewController;
import com.talmevo.app.interfaceKit.IKActionConfig;

public class Zoom extends IAction {

	@Override
	public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {

		Fragment imageDetailsViewController = new IKImageDetailsViewController();
		Bundle bundle = new Bundle();
		// There is no null check here, so the data object and its default image attachment must
		// both be present.
		bundle.putString("imageUrl", dataObject.defaultImageAttachment().urlForSize(10000));
		imageDetailsViewController.setArguments(bundle);

        BusProvider.getInstance().post(new PushEvent(imageDetailsViewController));

	}

}
