/*
 * Opens the note editor for a data object: its id and package-qualified entity name go into the
 * arguments, the note details fragment is created from its class name, and the fragment is posted
 * as a PushEvent on the shared bus.
 */
package com.talmevo.app.actions;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.NoteDetailsViewController;
import com.talmevo.app.interfaceKit.IKActionConfig;

public class AddNote extends IAction {

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        // Both guards return silently; the view is needed for its context when the fragment is
        // created.
        if (dataObject == null) return;
        if (view == null) return;


        Bundle bundle = new Bundle();
        bundle.putLong("_id", dataObject.getId());
        bundle.putString("entity", dataObject.getEntityNameWithPackage());

        Fragment noteDetails = NoteDetailsViewController.instantiate(view.getContext(), NoteDetailsViewController.class.getName());
        noteDetails.setArguments(bundle);
        BusProvider.getInstance().post(new PushEvent(noteDetails));
    }

}
