package com.talmevo.app.interfaceKit;

/**
 * Orders a DKDataArray by one attribute of its entity; ascending unless set false.
 */
public class SortDescriptor {
    public String sortKeyPath;
    public boolean ascending = true;
}
