package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * An exhibitor of the fair, with its categories and map locations (tdom_locs).
 */
public class Exhibitor extends DKDataObject {
}
