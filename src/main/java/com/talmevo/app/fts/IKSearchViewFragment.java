/*
 * Builds, in code, a search field above a list, and reruns search() on every text change,
 * refilling the hits list that backs the adapter. search() asks each entity table with a name or
 * title attribute for a case-insensitive substring match and turns the rows into Hit objects. A
 * tap looks the object up again by entity and _ID and hands it to the hosting AppKitActivity.
 */
package com.talmevo.app.fts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.schema.EntityDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the objects of the database whose name or title holds the typed word; a tap opens the view
 * routed for the object.
 */
public class IKSearchViewFragment extends Fragment {

    /** The attributes searched, the first one an entity has. */
    private static final String[] SEARCHED_ATTRIBUTES = {"name", "title"};

    /**
     * The adapter wraps this same list, and showResults changes it in place, so it must never be
     * replaced by a new list.
     */
    private final List<Hit> hits = new ArrayList<>();
    private ArrayAdapter<Hit> adapter;
    private EditText searchField;

    /** One matching row: its entity, its _ID and the matching text. */
    static class Hit {
        final String entityName;
        final long id;
        final String text;

        Hit(String entityName, long id, String text) {
            this.entityName = entityName;
            this.id = id;
            this.text = text;
        }

        /**
         * ArrayAdapter with simple_list_item_1 shows each item's toString(), so this is the row
         * text: the match, then the translated entity name in parentheses.
         */
        @Override
        public String toString() {
            return text + " (" + LanguageManager.getInstance().getString(entityName) + ")";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        searchField = new EditText(inflater.getContext());
        searchField.setSingleLine(true);
        searchField.setHint(LanguageManager.getInstance().getString("Search"));
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, hits);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The position indexes hits directly because the adapter shows that list; if
                // findById finds no object, for example because the row is gone, the tap does
                // nothing.
                Hit hit = hits.get(position);
                DKDataObject dk = DKDataObject.findById(hit.entityName, hit.id);
                if (dk != null)
                    ((AppKitActivity) getActivity()).showDataObject(dk);
            }
        });
        // Height 0 with weight 1 gives the list all the space left below the field.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults(s.toString());
            }
        });
        // Runs once for whatever the field holds now, so the list matches it before any edit; an
        // empty field gives an empty list.
        showResults(searchField.getText().toString());
        return root;
    }

    private void showResults(String word) {
        // Clearing first replaces the old results, and notifyDataSetChanged must follow so the
        // list redraws from the changed data.
        hits.clear();
        hits.addAll(search(word));
        adapter.notifyDataSetChanged();
    }

    /**
     * The rows of every entity table whose name or title holds word (case-insensitive), by entity
     * and then by text. A blank word matches nothing.
     */
    static List<Hit> search(String word) {
        List<Hit> result = new ArrayList<>();
        // Trimming first makes a word of only spaces blank, so it returns no hits without querying
        // the database.
        word = word.trim();
        if (word.isEmpty())
            return result;

        SQLiteDatabase db = App.getContext().getMapper().getDatabase();
        for (EntityDescription entity : App.getContext().getMapper().getSchemaDescription().getEntitiesByName().values()) {
            String column = searchedColumn(entity);
            if (column == null)
                continue;
            // The word is bound as a parameter, so its characters are not read as SQL; instr over
            // both lowered sides is a substring test, e.g. "stage" matches "Main Stage". Rows are
            // sorted by the column only within each entity.
            Cursor cursor = db.rawQuery("SELECT _ID, " + column + " FROM " + entity.getTableName()
                    + " WHERE instr(lower(" + column + "), lower(?)) > 0 ORDER BY " + column, new String[]{word});
            try {
                while (cursor.moveToNext())
                    result.add(new Hit(entity.getName(), cursor.getLong(0), cursor.getString(1)));
            } finally {
                // Closed in finally, so a failing read still releases the cursor.
                cursor.close();
            }
        }
        return result;
    }

    /** The column of the entity's "name" or else "title" attribute, null when it has neither. */
    private static String searchedColumn(EntityDescription entity) {
        for (String attribute : SEARCHED_ATTRIBUTES) {
            // The array order decides, so an entity with both attributes is searched by name only;
            // Locale.ROOT keeps the upper-casing the same on every device, e.g. "title" always
            // gives "TITLE".
            if (entity.getAttributes().containsKey(attribute))
                return attribute.toUpperCase(Locale.ROOT);
        }
        return null;
    }
}
