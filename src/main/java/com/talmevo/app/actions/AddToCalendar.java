/*
 * Fills a calendar insert intent from the object's name and its begin_date and end_date values,
 * then starts it from the view's context.
 */
package com.talmevo.app.actions;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

import java.util.Date;

/**
 * Opens the calendar's insert screen for the event, with its title, begin and end.
 */
public class AddToCalendar extends IAction {

    @Override
    public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
        if (dataObject == null) return;

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, (String) dataObject.valueForKeyPath("name"));
        // A begin or end value that is null or of any other type is simply left out of the intent.
        putTime(intent, CalendarContract.EXTRA_EVENT_BEGIN_TIME, dataObject.valueForKeyPath("begin_date"));
        putTime(intent, CalendarContract.EXTRA_EVENT_END_TIME, dataObject.valueForKeyPath("end_date"));

        view.getContext().startActivity(intent);
    }

    /**
     * Dates are stored in ms; a Date is taken as it is.
     */
    private static void putTime(Intent intent, String key, Object value) {
        // Any Number counts as epoch milliseconds. For example, a Double of 1500.9 becomes 1500
        // ms, because longValue drops the fraction.
        if (value instanceof Number) {
            intent.putExtra(key, ((Number) value).longValue());
        } else if (value instanceof Date) {
            // getTime gives the Date as milliseconds since the epoch, the same unit as the Number
            // case.
            intent.putExtra(key, ((Date) value).getTime());
        }
    }
}
