/*
 * A right-docked dialog lists selectable rows built from a parcelled config and turns the checked
 * rows into an SQL condition string. Each check or uncheck arrives as a CellSelectedEvent on the
 * event bus. The row is then located by its section and row position in the view tree, recorded in
 * a per-section cache, and the whole condition is rebuilt from that cache into the public
 * predicate field. The target fragment is told when the view loads and after each rebuild. Between
 * onResume and onPause the fragment is registered on the bus, and onResume first re-clicks
 * remembered rows that lost their checked state.
 */
package com.talmevo.app.fragments.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.talmevo.app.actions.SelectCell;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.CellSelectedEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKFilterTableViewConfig;
import com.talmevo.app.interfaceKit.IKInfoMarginalViewConfig;
import com.talmevo.app.interfaceKit.IKSectionConfig;
import com.talmevo.app.interfaceKit.IKSelectionCellConfig;
import com.talmevo.app.themeKit.TKThemeManager;
import com.talmevo.inflector.Inflector;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IKFilterViewFragment extends AppCompatDialogFragment {

    /**
     * Read from the "config" parcelable argument in onCreate; it builds the dialog content in
     * onCreateView and supplies the header view that setInfoText writes to.
     */
    private IKFilterTableViewConfig config;
    /**
     * Keyed by section config, holding "rows" (IndexPath to a map of dataObject, filterValue and
     * filterName) and, when known, "entityName". A section is dropped once its rows map is empty,
     * so only sections with at least one checked row are present.
     */
    private HashMap<IKSectionConfig, HashMap<String, Object>> selectionCache = new HashMap<IKSectionConfig, HashMap<String, Object>>();
    /**
     * Positions of currently checked rows, kept across view recreation and used by onResume to
     * restore checks; IndexPath equality makes a repeated add of the same position a no-op.
     */
    private Set<IndexPath> selectedIndexPaths = new HashSet<IndexPath>();
    /**
     * Result of the last rebuild: clauses OR-joined within a group and AND-joined across groups,
     * or null when no group produced a clause.
     */
    public String predicate;

    int mNum;

    /**
     * Does nothing when config or its header view is null, for example before onCreate has read
     * the arguments; otherwise the header must be an IKInfoMarginalViewConfig or the cast throws.
     */
    public void setInfoText(String text) {
        if (this.config != null && this.config.headerView != null) {
            ((IKInfoMarginalViewConfig) this.config.headerView).setInfoText(text);
        }
    }

    /**
     * Implemented by the target fragment: filterViewDidLoadView runs after the content is built,
     * filterViewDidChangeFilter after every predicate rebuild.
     */
    public static interface OnFilterChangedListener {
        void filterViewDidLoadView(IKFilterViewFragment filterViewController);
        void filterViewDidChangeFilter(IKFilterViewFragment filterViewController);
    }

    /**
     * The result is used without a null check, so a target fragment implementing this interface
     * must be set before the view is created or any cell is selected.
     */
    private OnFilterChangedListener listener() {
        return (OnFilterChangedListener) getTargetFragment();
    }

    /**
     * Create a new instance of IKFilterViewFragment, providing "num"
     * as an argument.
     */
    public static IKFilterViewFragment newInstance(int num) {
        // Only "num" is stored here, while onCreate reads "config" from these same arguments, so
        // the caller must add that parcelable to the bundle before the fragment is created.
        IKFilterViewFragment fragment = new IKFilterViewFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Value type naming a row by zero-based section and row counters in view-tree order. equals
     * and hashCode compare both fields, so it works as a set and map key; the fields are mutable
     * and the search methods advance them in place, so an instance must not change after it is
     * stored.
     */
    private class IndexPath {

        public int section = 0;
        public int row = 0;

        /**
         * The 0.0 starting point from which both tree searches count.
         */
        IndexPath() {
            this.section = 0;
            this.row = 0;
        }

        IndexPath(int section, int row) {
            this.section = section;
            this.row = row;
        }

        IndexPath(String string) {
            // Re-creates the IndexPath from its "section.row" string form.
            String[] parts = string.split("\\.");
            // "1.2" yields section 1, row 2; "12" or "1.2.3" throws IllegalArgumentException, and
            // a non-numeric part throws NumberFormatException from parseInt.
            if (parts.length != 2) {
                throw new IllegalArgumentException("Invalid String representation for KeyPath.");
            } else {
                this.section = Integer.parseInt(parts[0]);
                this.row = Integer.parseInt(parts[1]);
            }
        }

        public void markViewAsRow(View view) {
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof IndexPath) {
                return (this.section == ((IndexPath) obj).section) && (this.row == ((IndexPath) obj).row);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Example: section 1, row 2 gives 17*31+1 = 528, then 528*31+2 = 16370.
            int result = 17;
            result = 31 * result + this.section;
            result = 31 * result + this.row;
            return result;
        }

        @Override
        public String toString() {
            // Produces the same "section.row" form the string constructor parses, e.g. "1.2".
            return String.format("%d.%d", this.section, this.row);
        }
    }

    /**
     * Walks depth-first from the fragment's root view with counters starting at 0.0; returns null
     * when the view is not found in that tree.
     */
    private IndexPath indexPathForView(View view) {
        ViewGroup rootView = (ViewGroup) this.getView();
        IndexPath indexPathToSearch = new IndexPath();
        if (findIndexPathForView(rootView, indexPathToSearch, view)) {
            return indexPathToSearch;
        } else {
            return null;
        }
    }

    /**
     * Runs the counting search towards the given position and returns the matching row view, or
     * null when the tree has fewer sections or rows.
     */
    private View viewForIndexPath(IndexPath indexPath) {
        ViewGroup rootView = (ViewGroup) this.getView();
        IndexPath indexPathToSearch = new IndexPath();
        return findViewForIndexPath(rootView, indexPathToSearch, indexPath);
    }

    /**
     * While the target section lies ahead, each section-tagged view bumps the section counter and
     * its subtree is skipped. Inside the target section, each earlier row-tagged view bumps the
     * row counter and is skipped, and the first row at the target count is returned. Example for
     * 1.1: the first section is skipped, the second is entered, its first row is skipped and its
     * second row is returned.
     */
    private View findViewForIndexPath(View currentView, IndexPath indexPathToSearch, IndexPath indexPathToFind) {
        // Sections and rows are marked by a string tag stored under the R.id.TABLE_VIEW key;
        // untagged views are only descended into.
        String tag = (String) currentView.getTag(R.id.TABLE_VIEW);
        if (tag != null) {
            if (tag == "section") {
                if (indexPathToFind.section > indexPathToSearch.section) {
                    indexPathToSearch.section = indexPathToSearch.section + 1;
                    return null;
                }
            }
            if (tag == "row") {
                if (indexPathToFind.row > indexPathToSearch.row) {
                    indexPathToSearch.row = indexPathToSearch.row + 1;
                    return null;
                } else {
                    return currentView;
                }
            }
        }

        if (currentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) currentView).getChildCount(); i++) {
                View childView = findViewForIndexPath(((ViewGroup) currentView).getChildAt(i), indexPathToSearch, indexPathToFind);
                if (childView != null) return childView;
            }
        }

        return null;
    }

    /**
     * Checks the node itself, then its children, and counts the node only after its subtree fails
     * to contain the target. The counters therefore hold finished sections and, within the current
     * section, finished rows. Example: after the first section finishes the path is 1.0; after the
     * first row of the second section it is 1.1; finding the second row there returns 1.1.
     */
    private boolean findIndexPathForView(View currentView, IndexPath indexPathToSearch, View viewToFind) {

        if (currentView == viewToFind) { return true; }

        if (currentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) currentView).getChildCount(); i++) {
                if (findIndexPathForView(((ViewGroup) currentView).getChildAt(i), indexPathToSearch, viewToFind)) {
                    return true;
                }
            }
        }
        // Counting after the children is what keeps an enclosing section or row from counting
        // itself, so the result matches the numbering findViewForIndexPath uses.
        String tag = (String) currentView.getTag(R.id.TABLE_VIEW);
        if (tag != null) {
            if (tag == "section") {
                // A finished section starts the row count over for the next section.
                indexPathToSearch.section = indexPathToSearch.section + 1;
                indexPathToSearch.row = 0;
            }
            if (tag == "row") {
                indexPathToSearch.row = indexPathToSearch.row + 1;
            }
        }
        return false;
    }

    /**
     * Clicks toggle, so only rows not tagged as checked are clicked, which avoids unchecking rows
     * that kept their state.
     */
    private void updateViewSelectionFromIndexPathCache() {
        for (IndexPath indexPath : selectedIndexPaths) {
            View view = viewForIndexPath(indexPath);
            // Only rows that lost their checked state are clicked again; a click toggles.
            if (view != null && !Boolean.TRUE.equals(view.getTag(SelectCell.IS_CHECKED))) {
                view.callOnClick();
            }
        }
    }

    /**
     * Called by the event bus for each CellSelectedEvent while the fragment is registered, that is
     * between onResume and onPause.
     */
    @Subscribe
    public void cellSelected(CellSelectedEvent event) {
        IKSectionConfig sectionConfig = event.sectionConfig;
        IKSelectionCellConfig rowConfig = (IKSelectionCellConfig) event.rowConfig;
        View view = event.view;
        DKDataObject dataObject = event.dataObject;

        // Reads the state the cell now shows; unboxing throws NullPointerException if the view has
        // no IS_CHECKED tag.
        boolean isChecked = ((Boolean) view.getTag(SelectCell.IS_CHECKED));
        IndexPath indexPath = this.indexPathForView(view);

        // A view outside this fragment's tree has no position, so such an event ends in this
        // exception.
        if(indexPath == null) throw new RuntimeException("Could not find an indexPath for the given view");

        if (isChecked) {
            this.selectedIndexPaths.add(indexPath);
        } else {
            this.selectedIndexPaths.remove(indexPath);
        }
        // The hash map for this section
        HashMap<String, Object> sectionCache = this.selectionCache.get(sectionConfig);

        // A cache for this given section doesn't exist, so create one
        if (sectionCache == null) {
            // Each new section cache gets an empty rows map, which the code below casts and fills.
            sectionCache = new HashMap<String, Object>();
            sectionCache.put("rows", new HashMap<IndexPath, HashMap<String, Object>>());
            DKDataArray dataArray = sectionConfig.dataArray;
            if (dataArray != null) {
                String entityName = dataArray.entityName;
                if (entityName != null) {
                    sectionCache.put("entityName", entityName);
                }
            }

            this.selectionCache.put(sectionConfig, sectionCache);
        }

        // Unchecked cast that relies on the "rows" entry always being created with the section
        // cache above.
        HashMap<IndexPath, HashMap<String, Object>> rowCache = (HashMap<IndexPath, HashMap<String, Object>>) sectionCache.get("rows");
        HashMap<String, Object> rowCacheEntry = rowCache.get(indexPath);

        if (isChecked) {
            // Add to cache
            if (rowCacheEntry == null) {
                // Only created when absent, so re-checking a row that is already cached keeps its
                // first stored data.
                rowCacheEntry = new HashMap<String, Object>();
                // Add entries to rowConfig.
                rowCacheEntry.put("dataObject", dataObject);
                rowCacheEntry.put("filterValue", rowConfig.filterValue);
                rowCacheEntry.put("filterName", rowConfig.filterName);
                rowCache.put(indexPath, rowCacheEntry);
            }
        } else {
            // If it's not checked, but exists in the cache
            // it is being unchecked, so remove it.
            if (rowCacheEntry != null) {
                rowCache.remove(indexPath);
            }
        }

        // Clean up the selectionCache
        // If the rowCache is empty, remove the sectionConfig
        if (rowCache.isEmpty()) {
            // Keeps the cache limited to sections with checked rows; a section with none left adds
            // no clauses, including its own named filter.
            this.selectionCache.remove(sectionConfig);
        }

        // The predicate is rebuilt from the whole cache on every change rather than patched.
        processPredicates(this.selectionCache);
    }

    /**
     * Each cached section yields one group holding at most one join subquery, and each named
     * filter that produces SQL becomes its own one-clause group. Empty groups are dropped, clauses
     * in a group are OR-joined and groups are AND-joined. HashMap iteration decides the order of
     * sections and rows, so clause order can vary between rebuilds. The listener is notified at
     * the end.
     */
    private void processPredicates(HashMap<IKSectionConfig, HashMap<String, Object>> selectionCache) {
        ArrayList<ArrayList<CharSequence>> predicateGroups = new ArrayList<>();
        for (HashMap.Entry<IKSectionConfig, HashMap<String, Object>> selectionCacheEntry : selectionCache.entrySet()) {

            ArrayList<CharSequence> singularityPredicates = new ArrayList<>();

            IKSectionConfig sectionConfig = selectionCacheEntry.getKey();
            HashMap<String, Object> sectionCache = selectionCacheEntry.getValue();
            HashMap<IndexPath, HashMap<String, Object>> rowCache = (HashMap<IndexPath, HashMap<String, Object>>) sectionCache.get("rows");

            ArrayList<String> inSelections = new ArrayList<>();
            ArrayList<DKDataObject> dataObjects = new ArrayList<>();
            ArrayList<String> namedFilters = new ArrayList<>();

            for (HashMap.Entry<IndexPath, HashMap<String, Object>> rowCacheEntry : rowCache.entrySet()) {
                IndexPath indexPath = rowCacheEntry.getKey();
                HashMap<String, Object> rowEntryConfig = rowCacheEntry.getValue();
                DKDataObject dataObject = (DKDataObject) rowEntryConfig.get("dataObject");
                // A static row, such as a named-filter row, carries no data object.
                String valueFromObject = dataObject == null ? null : dataObject.getValueForMethod((String) rowEntryConfig.get("filterValue"));
                String filterName = (String) rowEntryConfig.get("filterName");

                if (dataObject != null) {
                    dataObjects.add(dataObject);
                }

                if (valueFromObject != null) {
                    inSelections.add(valueFromObject);
                }

                if (filterName != null) {
                    namedFilters.add(filterName);
                }
            }

            // Include named filters from the section
            if (sectionConfig.filterName != null) {
                namedFilters.add(sectionConfig.filterName);
            }

            String filterKeyPath = sectionConfig.filterKeyPath;

            // Handle entity-specific predicates
            if (filterKeyPath != null && !dataObjects.isEmpty()) {
                // Determine how filterKeyPath should be applied

                CharSequence joinPredicates = "";
                // The placeholder is written into the SQL as-is; nothing in this method replaces
                // it with a real table name.
                String TEMP_ENTITY_NAME = "{{FILTERED_ENTITY_NAME}}";
                // Arguments: joined table, its alias, the alias again, "_ID", previous alias,
                // foreign-key column.
                String DEFAULT_JOIN_TEMPLATE = "JOIN %s AS %s ON %s.%s = %s.%s ";
                String filterKeyPathPredicate = "";

                // Table alias of the last joined table, used by the final WHERE clause
                char alias = 'A';

                String[] keyPathSegments = filterKeyPath.split("\\.");
                // Assumes a singular object, such as Exhibitor
                if (Inflector.isSingular(keyPathSegments[0])) {

                    // The first segment emits "T.<SEGMENT>_ID IN (SELECT A._ID FROM <table> as A
                    // "; the second appends the placeholder link table under the current alias and
                    // joins its own table under the next letter; later segments chain further
                    // joins.
                    int i = 0;
                    for (String segment : keyPathSegments) {

                        String lhsAlias = String.valueOf(alias);
                        // A "map" segment uses the scene_node table; every other segment names its
                        // table directly.
                        String type = segment.equals("map") ? "scene_node" : segment;
                        String typeSingular = Inflector.toSingular(type).toUpperCase();
                        String fk = typeSingular + "_ID";

                        if (i == 0) {
                            String tableName = typeSingular;
                            String inClause = String.format("T.%s IN ", fk);
                            // A PARENT segment selects from the placeholder entity table instead.
                            if ("PARENT".equals(tableName)) {
                                tableName = TEMP_ENTITY_NAME;
                            }
                            fk = "_ID";
                            joinPredicates = joinPredicates + inClause;

                            joinPredicates = joinPredicates + String.format("(SELECT %s.%s FROM %s as %s ", lhsAlias, fk, tableName, lhsAlias);
                        } else if (i == 1) {
                            String linkTableName = TEMP_ENTITY_NAME + "_" + typeSingular;
                            String aliasedTable = String.format("%s AS %s ", linkTableName, lhsAlias);
                            joinPredicates = joinPredicates + aliasedTable;

                            // Pre-increment gives each joined table the next letter before use, so
                            // the WHERE clause later names the last joined table.
                            String rhsAlias = String.valueOf(++alias);
                            String thisJoin = String.format(DEFAULT_JOIN_TEMPLATE, typeSingular, rhsAlias, rhsAlias, "_ID", lhsAlias, fk);
                            joinPredicates = joinPredicates + thisJoin;
                        } else {
                            String rhsAlias = String.valueOf(++alias);

                            String thisJoin = String.format(DEFAULT_JOIN_TEMPLATE, typeSingular, rhsAlias, rhsAlias, "_ID", lhsAlias, fk);
                            joinPredicates = joinPredicates + thisJoin;
                        }

                        i++;
                    }
                } else {
                    joinPredicates = "";
                    int i = 0;
                    // Example: one segment singularising to CATEGORY gives "T._id IN (SELECT
                    // A.{{FILTERED_ENTITY_NAME}}_ID FROM {{FILTERED_ENTITY_NAME}}_CATEGORY AS A
                    // JOIN CATEGORY AS B ON B._ID = A.CATEGORY_ID ", and alias ends at B.
                    for (String segment : keyPathSegments) {
                        String lhsAlias = String.valueOf(alias);
                        String rhsAlias = String.valueOf(++alias);

                        String type = segment.equals("map") ? "scene_node" : segment;
                        String typeSingular = Inflector.toSingular(type).toUpperCase();
                        String tableName = typeSingular;
                        // Any region type joins BUSINESS_REGION; its link table is then named with
                        // the type first and the placeholder second.
                        if (typeSingular.contains("_REGION")) {
                            tableName = "BUSINESS_REGION";
                        }
                        String fk = tableName + "_ID";

                        if (i == 0) {
                            String linkTableName = TEMP_ENTITY_NAME + "_" + tableName;
                            if (tableName.contains("_REGION")) {
                                linkTableName = Inflector.toSingular(type).toUpperCase() + "_" + TEMP_ENTITY_NAME;
                            }
                            String clause = "T._id IN ";
                            joinPredicates = joinPredicates + clause;
                            clause = String.format("(SELECT %s.%s FROM ", lhsAlias, TEMP_ENTITY_NAME + "_ID");
                            joinPredicates = joinPredicates + clause;
                            clause = String.format("%s AS %s ", linkTableName, lhsAlias);
                            joinPredicates = joinPredicates + clause;
                        }

                        String thisJoin = String.format(DEFAULT_JOIN_TEMPLATE, tableName, rhsAlias, rhsAlias, "_ID", lhsAlias, fk);
                        joinPredicates = joinPredicates + thisJoin;

                        i++;
                    }
                }

                String concatenatedInsideIds = "";
                ArrayList<String> insideIds = new ArrayList<String>();
                for (DKDataObject dataObject : dataObjects) {
                    // Objects without an inside_id add nothing to the IN list.
                    String insideId = (String) dataObject.valueForKeyPath("inside_id");
                    if (insideId != null) {
                        // Escape quotes so the id stays a single SQL string literal
                        insideIds.add("'" + insideId.replace("'", "''") + "'");
                    }
                }

                concatenatedInsideIds = TextUtils.join(",", insideIds);
                // The closing parenthesis ends the subquery opened at the first segment; alias is
                // now the letter of the last joined table.
                String insideIdPredicate = String.format("WHERE %s.INSIDE_ID IN (%s))", String.valueOf(alias), concatenatedInsideIds);
                joinPredicates = joinPredicates + insideIdPredicate;

                // A section contributes at most one subquery, holding the ids of all its checked
                // data objects.
                singularityPredicates.add(joinPredicates);
            } else if (filterKeyPath != null) {

                // add value:
                if (!inSelections.isEmpty()) {
                    // Do nothing yet
                }
            }

            // Add named filters which don't require an array of selected items
            for (String name : namedFilters) {
                // Each named filter gets its own group, so it is AND-ed with the other groups
                // rather than OR-ed with this section's subquery.
                String namedPredicate = predicateForNamedFilter(name, dataObjects);

                if (namedPredicate != null) {
                    ArrayList<CharSequence> partialFilterPredicateGroups = new ArrayList<>();
                    partialFilterPredicateGroups.add(namedPredicate);
                    predicateGroups.add(partialFilterPredicateGroups);
                }
            }

            // Add the list of predicates for this SectionConfig
            predicateGroups.add(singularityPredicates);
        }

        String generatedPredicate = null;
        ArrayList<String> joinedPredicateGroupSubgroups = new ArrayList<>();
        for (ArrayList<CharSequence> predicateGroup : predicateGroups) {
            if (predicateGroup.size() > 0) {
                // Joined with an "or" clause on the same key path
                // Different key paths are joined with an "and" clause
                joinedPredicateGroupSubgroups.add(TextUtils.join(" OR ", predicateGroup));
            }
        }

        // Example: groups [S1], [N1] and an empty one become "S1 AND N1"; if every group is empty,
        // predicate stays null.
        if (joinedPredicateGroupSubgroups.size() > 0) {
            // Joined with an "and" clause
            generatedPredicate = TextUtils.join(" AND ", joinedPredicateGroupSubgroups);
        }
        // Set before notifying so the listener reads the new value.
        this.predicate = generatedPredicate;

        // Notify delegate that its predicate has been updated
        listener().filterViewDidChangeFilter(this);
    }

    /**
     * Only "categoryAncestor" yields SQL; every other name, including "MatchingInterestsFilter",
     * returns null and adds no group.
     */
    String predicateForNamedFilter(String name, ArrayList<DKDataObject> dataObjects) {
        String namePredicate = null;
        // UseCase 0: "categoryAncestor" in set and enabled
        if ("MatchingInterestsFilter".equals(name)) {
            // Do nothing extra
        } else if ("categoryAncestor".equals(name)) {
            // Exhibitors that belong to any category whose path contains one of the selected ids
            String QUERY_TEMPLATE = " T._ID IN (SELECT EC.EXHIBITOR_ID FROM EXHIBITOR_CATEGORY AS EC JOIN (SELECT _ID FROM CATEGORY WHERE %s) AS C  ON C._ID = EC.CATEGORY_ID )";

            ArrayList<String> likeClauses = new ArrayList<>(dataObjects.size());
            for (DKDataObject dataObject : dataObjects) {
                Object insideId = dataObject.valueForKeyPath("inside_id");
                // In String.format "%%" prints a literal "%", so ids "12" and "7" become "path
                // like '%12%' OR path like '%7%'", a substring match on the category path.
                String JOIN_TEMPLATE = "path like '%%%s%%'";
                // Escape quotes so the id stays inside the SQL string literal
                String likeClause = String.format(JOIN_TEMPLATE, String.valueOf(insideId).replace("'", "''"));
                likeClauses.add(likeClause);
            }

            String joinedLikeClauses = TextUtils.join(" OR ", likeClauses);
            namePredicate = String.format(QUERY_TEMPLATE, joinedLikeClauses);
        } else {
            // Do nothing extra
        }
        return namePredicate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null and must hold the config parcelable; config is needed in
        // onCreateView.
        this.config = getArguments().getParcelable("config");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_details, container, false);

     // This assumes that we will ONLY ever add a single configuration.
    LinearLayout llConfig = v.findViewById(R.id.content);

        // The content is built before the listener is told the view has loaded, so the listener
        // can already use it.
        this.config.createView(llConfig);
        // Notify delegate that it's view has loaded
        listener().filterViewDidLoadView(this);

        return v;
    }

    @Override
    public void onResume() {
        // getDialog is null when the fragment is not shown as a dialog; window sizing and theming
        // are then skipped.
        Dialog dlg = getDialog();
        if(dlg != null) {
            Window window = dlg.getWindow();

            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            //What we'll use to measure/draw this dialog
            int displayWidth = outMetrics.widthPixels;

            WindowManager.LayoutParams params = window.getAttributes();
            // Example: a 1080-pixel-wide display gives an 810-pixel dialog.
            params.width = (int) (displayWidth * 0.75f);
            params.dimAmount = 0.3f;
            // dimAmount only takes effect with FLAG_DIM_BEHIND set.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            window.setAttributes(params);
            // Docks the dialog to the right edge, centred vertically.
            window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            TKThemeManager.applyThemeToWindow(window);
        }

        // Runs before bus registration, so this fragment is not yet subscribed while these
        // restoring clicks happen.
        updateViewSelectionFromIndexPathCache();

        // Connect to event bus to respond to cell selection
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {

        // Disconnect from event bus as we no longer want to respond to cell selection
        BusProvider.getInstance().unregister(this);

        // Unregistering in onPause pairs with the register in onResume, so each resume registers
        // once.
        super.onPause();
    }

    @Override
    public int getTheme() {
        // Supplies the style the dialog is created with.
        return R.style.FilterDrawerTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window's enter and exit animations before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations =  R.style.DrawerAnimation_Window;
        return dialog;
    }
}
