package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A category of exhibitors; its path holds the inside ids of its ancestors and itself.
 */
public class Category extends DKDataObject {
}
