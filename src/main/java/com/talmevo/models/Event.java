package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * An event of the programme; begin_date and end_date are in ms.
 */
public class Event extends DKDataObject {
}
