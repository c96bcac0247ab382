package com.talmevo.app.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKDataRefreshing;
import com.talmevo.app.interfaceKit.IKListTableViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

/**
 * Base of the config-driven screens. It refreshes the screen's online data when it appears, as
 * the config's data refreshing says, and rebuilds the screen (invalidate) when the data arrived.
 */
public class IKBaseFragment extends Fragment {

    /** Shown while online data is loading, when the config asks for refreshing UI. */
    private ProgressBar refreshView;

    /** Whether the data was refreshed before, for the FirstAppearance policy. */
    private boolean refreshedOnce = false;

    /**
     * The screen's config; by default the "config" argument.
     */
    public IKViewConfig getConfig() {
        Bundle args = getArguments();
        return args != null ? (IKViewConfig) args.getParcelable("config") : null;
    }

    /**
     * Adds the progress indicator shown while data refreshes to the screen's root view.
     */
    protected void setupRefreshView(ViewGroup root) {
        refreshView = new ProgressBar(root.getContext());
        refreshView.setIndeterminate(true);
        refreshView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (root instanceof ConstraintLayout) {
            // centred in the screen
            ConstraintLayout.LayoutParams centered = new ConstraintLayout.LayoutParams(params);
            centered.topToTop = centered.bottomToBottom = centered.startToStart = centered.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params = centered;
        }
        root.addView(refreshView, params);
    }

    /**
     * Rebuilds the screen from its config: the config resolves its data objects and arrays again.
     * Subclasses rebuild their views and call super.
     */
    public void invalidate() {
        IKViewConfig config = getConfig();
        if (config != null)
            config.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();

        IKViewConfig config = getConfig();
        if (config == null || config.dataRefreshingType() != IKDataRefreshing.Type.OnlineData)
            return;

        IKDataRefreshing.Policy policy = config.dataRefreshingPolicy();
        if (policy == IKDataRefreshing.Policy.EveryAppearance
                || (policy == IKDataRefreshing.Policy.FirstAppearance && !refreshedOnce)) {
            refreshedOnce = true;
            refreshOnlineData(config);
        }
    }

    /**
     * Loads the screen's list (for list screens) or its data object from the data API, then
     * rebuilds the screen.
     */
    private void refreshOnlineData(IKViewConfig config) {
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (refreshView != null)
                    refreshView.setVisibility(View.GONE);
                if (isAdded())
                    invalidate();
            }
        };

        DKDataArray dataArray = config instanceof IKListTableViewConfig ? ((IKListTableViewConfig) config).dataArray : null;
        DKDataObject dataObject = config.getDKDataObject();
        if (dataArray == null && dataObject == null)
            return;

        if (refreshView != null && config.displayDataRefreshingUI())
            refreshView.setVisibility(View.VISIBLE);

        if (dataArray != null)
            App.getContext().getOnlineDataClient().refresh(dataArray, done);
        else
            App.getContext().getOnlineDataClient().refresh(dataObject, done);
    }
}
