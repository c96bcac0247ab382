package com.talmevo.app.fts;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * The search screen: a word field and the list of the objects whose name or title holds it.
 */
public class IKSearchViewConfig extends IKViewConfig {

    public IKSearchViewConfig() {
        title = "Search";
    }

    public IKSearchViewConfig(IKSearchViewConfig other) {
        super(other);
    }

    @Override
    public IKSearchViewConfig deepCopy() {
        return new IKSearchViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        IKSearchViewFragment fragment = new IKSearchViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }
}
