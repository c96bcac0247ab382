package com.talmevo.app.interfaceKit;

/**
 * Told when a config part (e.g. a DataObject config) has changed.
 */
public interface ConfigObserver {

    void onConfigChange();
}
