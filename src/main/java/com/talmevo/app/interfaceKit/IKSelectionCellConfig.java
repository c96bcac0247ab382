/*
 * Inflates a CheckedTextView row, themes its text and tags it with a BaseViewHolder. On populate
 * it sets the title resolved against the data object and the check mark from the view's IS_CHECKED
 * tag. Copies carry filterValue and filterName along with the base row fields.
 */
package com.talmevo.app.interfaceKit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talmevo.app.actions.SelectCell;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.util.BaseViewHolder;

/**
 * A checkable row of a filter table. The checked state is the Boolean tag SelectCell.IS_CHECKED
 * of the row view; filterValue (a method expression) and filterName go into the filter.
 */
public class IKSelectionCellConfig extends IKRowConfig {

    public String filterValue;
    public String filterName;

    public IKSelectionCellConfig() {
    }

    public IKSelectionCellConfig(IKSelectionCellConfig other) {
        super(other);
        filterValue = other.filterValue;
        filterName = other.filterName;
    }

    @Override
    public IKSelectionCellConfig deepCopy() {
        return new IKSelectionCellConfig(this);
    }

    @Override
    protected View createViewIntern(LayoutInflater layoutInflater, ViewGroup container) {
        CheckedTextView view = (CheckedTextView) layoutInflater.inflate(R.layout.table_selection_cell, container, false);
        applyThemeToTextView(view);
        view.setTag(new BaseViewHolder());
        return view;
    }

    @Override
    public void populateView(View view, DKDataObject dk) {
        // The base populate runs first, and the text and check state are then set over it.
        super.populateView(view, dk);
        CheckedTextView textView = (CheckedTextView) view;
        setAsText(textView, title, dk);
        // A missing or non-Boolean tag counts as unchecked, so a freshly built row is unchecked
        // until its tag is set to Boolean.TRUE.
        textView.setChecked(Boolean.TRUE.equals(view.getTag(SelectCell.IS_CHECKED)));
    }
}
