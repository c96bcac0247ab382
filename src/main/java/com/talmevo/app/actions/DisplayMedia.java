/*
 * Opens the media viewer for a data object: its _db_id string becomes the fragment's only
 * argument, and the new IKMediaViewController is posted as a PushEvent on the shared bus.
 */
package com.talmevo.app.actions;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.IKMediaViewController;
import com.talmevo.app.interfaceKit.IKActionConfig;

public class DisplayMedia extends IAction {

    @Override
    public void process(IKActionConfig config,View view, DKDataObject dataObject, DKDataArray dataArray) {
        // Without a data object there is no id to pass, so nothing is pushed.
        if(dataObject ==null) return;

        Fragment detailViewController = new IKMediaViewController();
        Bundle bundle = new Bundle();
        bundle.putString("_db_id", dataObject._db_id());
        detailViewController.setArguments(bundle);

        BusProvider.getInstance().post(new PushEvent(detailViewController));
    }

}
