/*
 * Builds a full-width vertical container that holds the grid menu cell's view. The grid view is
 * made by gridView's createView, filled from the data object by populateView, and only then added
 * to the container. A copy gets its own deep copy of gridView, so edits to one config don't touch
 * the other.
 */
package com.talmevo.app.interfaceKit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A marginal view showing the action-button grid of the data object ("gridView"), as the grid
 * menu cell does in tables.
 */
public class IKGridMarginalViewConfig extends IKMarginalViewConfig {

    public IKGridMenuCellConfig gridView;

    public IKGridMarginalViewConfig() {
    }

    public IKGridMarginalViewConfig(IKGridMarginalViewConfig other) {
        super(other);
        if (other.gridView != null)
            gridView = (IKGridMenuCellConfig) other.gridView.deepCopy();
    }

    @Override
    public IKGridMarginalViewConfig deepCopy() {
        return new IKGridMarginalViewConfig(this);
    }

    @Override
    public View createView(LayoutInflater inflater, DKDataObject dataObject) {
        LinearLayout container = new LinearLayout(inflater.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With no gridView, the empty container is still returned, so callers always get a view to
        // add.
        if (gridView != null) {
            View grid = gridView.createView(inflater, container);
            gridView.populateView(grid, dataObject);
            container.addView(grid);
        }
        return container;
    }
}
