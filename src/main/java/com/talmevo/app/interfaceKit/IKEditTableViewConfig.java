/*
 * Editing variant of the detail table configuration. It builds the same IKDetailTableViewFragment
 * with the same arguments as its parent, so only the config object stored under "config" differs.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.base.IKDetailTableViewFragment;

public class IKEditTableViewConfig extends IKDetailTableViewConfig {
    public IKEditTableViewConfig() {
    }

    /**
     * Unlike its parent's copy constructor, this one is public.
     */
    public IKEditTableViewConfig(IKEditTableViewConfig config) {
        super(config);
    }

    public IKEditTableViewConfig deepCopy() {
        return new IKEditTableViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        Fragment fragment = Fragment.instantiate(context, IKDetailTableViewFragment.class.getName());

        Bundle args = new Bundle();
        args.putParcelable("config", this);
        args.putLong("dataObjectId", this.dataObjectId);
        args.putString("dataObjectEntity", this.dataObjectEntity);
        fragment.setArguments(args);
        return fragment;
    }
}
