package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A content page; its "map_icon" attachment marks its point of interest on the map.
 */
public class Page extends DKDataObject {
}
