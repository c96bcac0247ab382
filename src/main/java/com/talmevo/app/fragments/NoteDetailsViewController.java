/*
 * Loads one object by its entity name and _id from the arguments. It titles the page with the
 * object's name value, and binds an EditText to the note that App.userStore keeps under the
 * object's _db_id. Every text change writes the whole text back at once, so no save step or call
 * order is needed.
 */
package com.talmevo.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;

/**
 * The user's note on one object (arguments "_id" and "entity"): shows it for editing and keeps
 * in UserStore what is typed.
 */
public class NoteDetailsViewController extends Fragment {

    public NoteDetailsViewController() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_details, container, false);
        DKDataObject object = DKDataObject.findById(getArguments().getString("entity"), getArguments().getLong("_id"));
        // With no matching object, the bare layout is returned with no title, text or listener.
        if (object == null) return view;

        Object name = object.valueForKeyPath("name");
        ((TextView) view.findViewById(R.id.note_title)).setText(name == null ? object.getEntityName() : name.toString());

        // The same key serves the initial read and every later write, so a note follows the
        // object's _db_id.
        final String dbId = object._db_id();
        EditText note = view.findViewById(R.id.note_text);
        note.setText(App.userStore.getNote(dbId));
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so an emptied field stores an empty string.
                App.userStore.setNote(dbId, s.toString());
            }
        });
        return view;
    }
}
