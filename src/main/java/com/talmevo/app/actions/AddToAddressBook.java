/*
 * Builds a contacts insert intent from the data object's name, email and phone key paths and
 * starts it, so the user confirms the new contact in the contacts app.
 */
package com.talmevo.app.actions;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

/**
 * Opens the contacts' insert screen with the object's name, email and phone.
 */
public class AddToAddressBook extends IAction {

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        // Only the object is checked, so the view must not be null whenever an object is given.
        if (dataObject == null) return;

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // Each cast throws a ClassCastException if its key path yields a non-string value.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, (String) dataObject.valueForKeyPath("name"));
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, (String) dataObject.valueForKeyPath("email"));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, (String) dataObject.valueForKeyPath("phone"));

        view.getContext().startActivity(intent);
    }
}
