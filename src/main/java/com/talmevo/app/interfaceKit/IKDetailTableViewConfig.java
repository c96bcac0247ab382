/*
 * Table configuration for one data object's detail screen. instantiate creates an
 * IKDetailTableViewFragment by class name and packs the config into its arguments together with
 * the inherited object id and entity.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.base.IKDetailTableViewFragment;

public class IKDetailTableViewConfig extends IKTableViewConfig {
    public IKDetailTableViewConfig() {
    }

    protected IKDetailTableViewConfig(IKDetailTableViewConfig config) {
        super(config);
    }

    public IKDetailTableViewConfig deepCopy() {
        return new IKDetailTableViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        Fragment fragment = Fragment.instantiate(context, IKDetailTableViewFragment.class.getName());

        Bundle args = new Bundle();
        args.putParcelable("config", this);
        // The id and entity go into the bundle as plain values next to the parcelled config.
        args.putLong("dataObjectId", this.dataObjectId);
        args.putString("dataObjectEntity", this.dataObjectEntity);
        fragment.setArguments(args);
        return fragment;
    }
}
