/*
 * Table configuration that adds nothing to IKTableViewConfig beyond its own copy and a fragment
 * factory. That factory creates an IKConfigTableViewFragment by class name and passes this config
 * under "config".
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.base.IKConfigTableViewFragment;

public class IKConfigTableViewConfig extends IKTableViewConfig {
    public IKConfigTableViewConfig() {
    }

    protected IKConfigTableViewConfig(IKConfigTableViewConfig config) {
        super(config);
    }


    public IKConfigTableViewConfig deepCopy() {
        return new IKConfigTableViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        // The fragment is created reflectively from its class name and then given the arguments
        // below.
        Fragment fragment = Fragment.instantiate(context, IKConfigTableViewFragment.class.getName());
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }
}
