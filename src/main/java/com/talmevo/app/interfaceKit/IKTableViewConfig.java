/*
 * Turns the table config into plain views. createView clears a LinearLayout, adds the header built
 * from the table's data object, then adds one vertical container per section with an optional
 * title and its rows. Rows come either from the section's fixed list, each given the table's
 * object, or from a fetch of dataArray, each a deep copy of cellPrototype bound to one result.
 * invalidate reaches the header and fixed rows, not prototype copies.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of sections, built into a LinearLayout. Section containers and rows are tagged under
 * R.id.TABLE_VIEW with the literals "section" and "row" (IKFilterViewFragment walks them).
 */
public abstract class IKTableViewConfig extends IKViewConfig {

    public IKMarginalViewConfig headerView;
    public List<IKSectionConfig> sections;

    public IKTableViewConfig() {
    }

    /**
     * Header and sections are deep-copied, so changing a copy's rows or arrays leaves the source
     * untouched.
     */
    public IKTableViewConfig(IKTableViewConfig other) {
        super(other);
        if (other.headerView != null) {
            headerView = other.headerView.deepCopy();
        }
        if (other.sections != null) {
            sections = new ArrayList<>();
            for (IKSectionConfig section : other.sections) {
                sections.add(section.deepCopy());
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (headerView != null) {
            headerView.invalidate();
        }
        if (sections != null) {
            for (IKSectionConfig section : sections) {
                if (section.rows != null) {
                    for (IKRowConfig row : section.rows) {
                        row.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Replaces the container's children with the header and the sections of this table.
     */
    public void createView(LinearLayout container) {
        init();
        // Clearing first makes a repeated call rebuild the table rather than append to it.
        container.removeAllViews();
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        DKDataObject dk = getDKDataObject();

        if (headerView != null) {
            View header = headerView.createView(inflater, dk);
            if (header != null) {
                container.addView(header);
            }
        }
        // Without sections only the header is shown.
        if (sections == null) {
            return;
        }
        for (IKSectionConfig section : sections) {
            LinearLayout sectionView = new LinearLayout(context);
            sectionView.setOrientation(LinearLayout.VERTICAL);
            sectionView.setTag(R.id.TABLE_VIEW, "section");

            // The title is resolved against the data object, then looked up as a language key. A
            // null or empty result adds no title view.
            String title = resolveStringValue(section.title, dk);
            if (title != null && !title.isEmpty()) {
                TextView titleView = new TextView(context);
                titleView.setText(LanguageManager.getInstance().getString(title));
                // This converts 8 dp to pixels. At density 2.0 it is 16 px, giving 32 px left, top
                // and right and 16 px below.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                titleView.setPadding(2 * padding, 2 * padding, 2 * padding, padding);
                titleView.setAllCaps(true);
                sectionView.addView(titleView);
            }

            if (section.rows != null) {
                for (IKRowConfig row : section.rows) {
                    // Fixed rows show the table's object, like the tiles of a tile menu.
                    if (dk != null) {
                        row.setDataObject(dk);
                        row.forwardedDataObject = true;
                    }
                    addRow(inflater, sectionView, section, row);
                }
            } else if (section.cellPrototype != null && section.dataArray != null) {
                if (dk != null) {
                    // The array is bound to the table's object before fetch, and it is fetched
                    // again on every createView.
                    section.dataArray.setDataObject(dk);
                }
                section.dataArray.fetch();
                for (DKDataObject object : section.dataArray.getResults()) {
                    // A fresh copy per result keeps each row's object separate, and the prototype
                    // itself is never bound.
                    IKRowConfig row = section.cellPrototype.deepCopy();
                    row.setDataObject(object);
                    addRow(inflater, sectionView, section, row);
                }
            }
            container.addView(sectionView);
        }
    }

    private void addRow(LayoutInflater inflater, ViewGroup sectionView, final IKSectionConfig section, final IKRowConfig row) {
        View view = row.createView(inflater, sectionView);
        row.populateView(view);
        view.setTag(R.id.TABLE_VIEW, "row");
        // A disabled row gets no click listener even if it is selectable; a row that is neither
        // disabled nor selectable stays enabled but ignores taps.
        if (!row.isEnabled()) {
            setEnabled(view, false);
        } else if (row.isSelectable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row and section, and reads the row's data object
                    // at click time.
                    row.processAction(section, row, v, row.internDataObject);
                }
            });
        }
        sectionView.addView(view);
    }

    /**
     * Enables or disables a view and all its descendants, so texts take their disabled colour.
     */
    public static void setEnabled(View view, boolean enabled) {
        // The call recurses through every descendant, so nested texts take their disabled look
        // too.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
