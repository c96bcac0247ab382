/*
 * Inflates the details layout, sets up its refresh view and has the config from getConfig(), cast
 * to IKTableViewConfig, build its header and sections into the content container; invalidate()
 * asks the config to invalidate and then rebuilds them into the same container.
 */
package com.talmevo.app.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmevo.app.appkit.R;
import com.talmevo.app.interfaceKit.IKTableViewConfig;

/**
 * Shows an IKTableViewConfig: its header and sections in a scrolling column.
 */
public class IKConfigTableViewFragment extends IKBaseFragment {

    private LinearLayout content;

    public IKConfigTableViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_details, container, false);
        setupRefreshView(root);
        content = root.findViewById(R.id.content);
        ((IKTableViewConfig) getConfig()).createView(content);
        return root;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // content is null until onCreateView has run and getActivity() is null once detached, and
        // in either case there is no view to rebuild.
        if (content != null && getActivity() != null) {
            getConfig().invalidate();
            ((IKTableViewConfig) getConfig()).createView(content);
        }
    }
}
