/*
 * Shows a list whose rows are deep copies of one cell prototype, each row bound to one object of
 * the config's data array. reload is the single path that rebuilds the rows. It runs from
 * onCreateView and, through invalidate, after IKBaseFragment refreshes online data. It also runs
 * after the filter drawer changes the predicate. RowAdapter and the click listener both read the
 * shared rows list by position, so the adapter is notified after each rebuild. A filter menu item
 * appears only when a list-table config names a filter view controller, whose drawer fragment is
 * created once and reports back through the listener methods.
 */
package com.talmevo.app.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.FilterPredicate;
import com.talmevo.app.interfaceKit.IKCollectionViewConfig;
import com.talmevo.app.interfaceKit.IKFilterTableViewConfig;
import com.talmevo.app.interfaceKit.IKListTableViewConfig;
import com.talmevo.app.interfaceKit.IKRowConfig;
import com.talmevo.app.interfaceKit.IKTableViewConfig;
import com.talmevo.app.interfaceKit.IKViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one row per object of the config's data array (IKCollectionViewConfig or
 * IKListTableViewConfig), each row made from the cell prototype. A list whose config names a
 * filter opens it as a drawer and shows only the objects the filter lets through.
 */
public class IKCollectionViewFragment extends IKBaseFragment implements IKFilterViewFragment.OnFilterChangedListener {

    /**
     * Null until onCreateView, which invalidate checks before rebuilding.
     */
    protected ListView listView;
    /**
     * Position i in the list view is rows.get(i); reload clears and refills it.
     */
    protected final List<IKRowConfig> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    /**
     * Null until the first showFilter, and it stays null when the named config is not a filter
     * table config.
     */
    private IKFilterViewFragment filterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a filter id the fragment adds no menu items, so the filter action cannot be
        // reached.
        setHasOptionsMenu(filterViewControllerId() != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.list_fragment, container, false);
        // Adds the refresh indicator to the root, centred when the root is a ConstraintLayout.
        setupRefreshView(root);
        listView = root.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no headers, so the clicked position indexes rows directly; the row
                // runs its own action on its bound object.
                IKRowConfig row = rows.get(position);
                row.processAction(null, row, view, row.internDataObject);
            }
        });
        // The first build of the rows happens during view creation.
        reload();
        return root;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Online refresh can finish before the view exists or after the fragment is detached, so
        // rows are rebuilt only with a list and an activity.
        if (listView != null && getActivity() != null) {
            reload();
        }
    }

    /**
     * Fetches the data array again and rebuilds the rows.
     */
    protected void reload() {
        // Cleared first, so a missing data array or prototype yields an empty list rather than
        // stale rows.
        rows.clear();
        DKDataArray dataArray = dataArray();
        IKRowConfig prototype = cellPrototype();
        if (dataArray != null && prototype != null) {
            IKViewConfig config = getConfig();
            // Restricts the array to the screen's own object when the config has one.
            if (config.getDKDataObject() != null) {
                dataArray.setDataObject(config.getDKDataObject());
            }
            // Fetching before reading results makes them reflect the current filter predicate and
            // data object.
            dataArray.fetch();
            for (DKDataObject object : dataArray.getResults()) {
                // Each row needs its own copy; a shared prototype would bind every row to the last
                // object set.
                IKRowConfig row = prototype.deepCopy();
                if (config instanceof IKListTableViewConfig) {
                    row.inheritFromListTableViewConfig((IKListTableViewConfig) config);
                } else {
                    row.parentConfig = config;
                    // A height of 0 counts as unset: with rowHeight 60, a prototype of height 0
                    // gets 60, while one of height 80 keeps 80.
                    if (row.height == 0) {
                        row.height = ((IKCollectionViewConfig) config).rowHeight;
                    }
                }
                row.setDataObject(object);
                onRowCreated(row);
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hook for subclasses, called for each new row before it is shown.
     */
    protected void onRowCreated(IKRowConfig row) {
    }

    protected DKDataArray dataArray() {
        IKViewConfig config = getConfig();
        if (config instanceof IKListTableViewConfig) {
            return ((IKListTableViewConfig) config).dataArray;
        }
        // Any config that is not a list-table config must be an IKCollectionViewConfig, or this
        // cast throws.
        return ((IKCollectionViewConfig) config).dataArray;
    }

    protected IKRowConfig cellPrototype() {
        IKViewConfig config = getConfig();
        if (config instanceof IKListTableViewConfig) {
            return ((IKListTableViewConfig) config).cellPrototype;
        }
        IKCollectionViewConfig collection = (IKCollectionViewConfig) config;
        // Only the first entry of cellPrototypes is used, and only when no single prototype is
        // set.
        if (collection.cellPrototype == null && collection.cellPrototypes != null && !collection.cellPrototypes.isEmpty()) {
            return collection.cellPrototypes.get(0);
        }
        return collection.cellPrototype;
    }

    private String filterViewControllerId() {
        IKViewConfig config = getConfig();
        return config instanceof IKListTableViewConfig ? ((IKListTableViewConfig) config).filterViewControllerId : null;
    }

    // ---- Filter drawer ----

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id lets onOptionsItemSelected recognise this item.
        MenuItem item = menu.add(Menu.NONE, R.id.list_filter, Menu.NONE, LanguageManager.getInstance().getString("Filter"));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.list_filter) {
            showFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the filter drawer. The same drawer is shown again later, so it keeps its checked rows.
     */
    public void showFilter() {
        if (filterFragment == null) {
            // Looks the filter config up by the id from the list config; any other config type
            // leaves the menu item doing nothing.
            IKViewConfig filterConfig = App.getContext().getViewConfig(filterViewControllerId());
            if (!(filterConfig instanceof IKFilterTableViewConfig)) {
                return;
            }
            filterFragment = (IKFilterViewFragment) filterConfig.instantiate(requireContext());
        }
        // Sets this fragment as the target that the drawer calls back with its filter changes.
        filterFragment.setTargetFragment(this, 0);
        filterFragment.show(getParentFragmentManager(), "filter");
    }

    @Override
    public void filterViewDidLoadView(IKFilterViewFragment filterViewController) {
        // Counts the rows after filtering, so the drawer shows how many objects the current filter
        // lets through.
        filterViewController.setInfoText(LanguageManager.getInstance().getString("%@ results", rows.size()));
    }

    @Override
    public void filterViewDidChangeFilter(IKFilterViewFragment filterViewController) {
        // A null predicate shows the whole list again; the data array puts its own table in for
        // {{FILTERED_ENTITY_NAME}}.
        String predicate = filterViewController.predicate;
        // The predicate is set before reload because reload fetches the array again.
        dataArray().setFilterPredicate(predicate == null ? null : new FilterPredicate(predicate));
        reload();
        // Runs after reload so that the count in the drawer reflects the new rows.
        filterViewDidLoadView(filterViewController);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position).internDataObject;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id does not stay with an object across rebuilds.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IKRowConfig row = rows.get(position);
            View view = convertView;
            // Every row is a copy of one prototype, so a recycled view has the right layout and
            // populateView overwrites its content.
            if (view == null) {
                view = row.createView(LayoutInflater.from(parent.getContext()), parent);
            }
            row.populateView(view);
            // A disabled row is both ignored for clicks, through isEnabled, and drawn as disabled.
            IKTableViewConfig.setEnabled(view, row.isEnabled());
            return view;
        }
    }
}
