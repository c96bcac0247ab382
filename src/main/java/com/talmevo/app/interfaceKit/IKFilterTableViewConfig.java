/*
 * Table configuration for a filter screen. Every construction, including each deepCopy, replaces
 * the header with a new IKInfoMarginalViewConfig and gives selection cells a default "SelectCell"
 * action. The only constructor takes another config, so instances come from copying.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.base.IKFilterViewFragment;

public class IKFilterTableViewConfig extends IKTableViewConfig {
    public IKFilterTableViewConfig(IKFilterTableViewConfig config) {
        super(config);
        addCustomHeader();
        addCustomActionToRows();
    }


    private void addCustomHeader()
    {
        headerView = new IKInfoMarginalViewConfig();
    }

    private void addCustomActionToRows()
    {
        // A section's rows get the action when it has rows; only a section without rows falls back
        // to its cell prototype.
        if (sections != null) {

            for (IKSectionConfig section : sections) {

                if (section.rows != null) {
                    for (IKRowConfig row : section.rows) {
                        addCustomActionToRow(row);
                    }
                } else {
                    if (section.cellPrototype != null) {
                        addCustomActionToRow(section.cellPrototype);
                    }
                }
            }
        }

    }

    private void addCustomActionToRow(IKRowConfig rowConfig) {
        if (rowConfig != null) {
            // Only an exact class match counts, so subclasses of IKSelectionCellConfig are
            // skipped. An action that is already set is left alone, so repeated copies do not
            // replace it.
            if (rowConfig.getClass().equals(IKSelectionCellConfig.class)) {
                IKSelectionCellConfig selectionCell = (IKSelectionCellConfig) rowConfig;
                if (selectionCell.action == null) {
                    IKActionConfig actionConfig = new IKDefaultActionConfig();
                    actionConfig.method = "SelectCell";
                    selectionCell.action = actionConfig;
                }
            }
        }
    }

    public IKFilterTableViewConfig deepCopy() {
        return new IKFilterTableViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        Fragment fragment = IKFilterViewFragment.newInstance(0);
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }
}
