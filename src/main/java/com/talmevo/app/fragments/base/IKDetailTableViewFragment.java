package com.talmevo.app.fragments.base;

import android.os.Bundle;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A table of one data object, given by the "dataObjectId" and "dataObjectEntity" arguments
 * (detail and edit configs).
 */
public class IKDetailTableViewFragment extends IKConfigTableViewFragment {

    public IKDetailTableViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String entity = args.getString("dataObjectEntity");
        if (entity != null) {
            DKDataObject dataObject = DKDataObject.findById(entity, args.getLong("dataObjectId"));
            if (dataObject != null) {
                getConfig().setDataObject(dataObject);
            }
        }
    }
}
