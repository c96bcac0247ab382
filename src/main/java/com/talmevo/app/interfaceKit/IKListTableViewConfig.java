package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.fragments.base.IKCollectionViewFragment;

/**
 * A list of one row per object of dataArray, each made from cellPrototype. Rows take rowHeight
 * and automaticRowHeight unless they set their own height. With filterViewControllerId (the
 * view id of an IKFilterTableViewConfig) the list offers a filter drawer.
 */
public class IKListTableViewConfig extends IKViewConfig {

    /** Row height in dp; 0 leaves the height to the row. */
    public int rowHeight;
    public boolean automaticRowHeight;
    public DKDataArray dataArray;
    public IKRowConfig cellPrototype;
    public String filterViewControllerId;

    public IKListTableViewConfig() {
    }

    protected IKListTableViewConfig(IKListTableViewConfig config) {
        super(config);
        rowHeight = config.rowHeight;
        automaticRowHeight = config.automaticRowHeight;
        filterViewControllerId = config.filterViewControllerId;
        if (config.cellPrototype != null) {
            cellPrototype = config.cellPrototype.deepCopy();
        }
        if (config.dataArray != null) {
            dataArray = config.dataArray.deepCopy();
        }
    }

    @Override
    public IKListTableViewConfig deepCopy() {
        return new IKListTableViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        // A data array handed in at runtime (e.g. by an action) replaces the configured one.
        if (internDataArray != null) {
            dataArray = internDataArray;
        }
        Fragment fragment = new IKCollectionViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }
}
