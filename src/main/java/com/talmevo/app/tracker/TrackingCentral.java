package com.talmevo.app.tracker;

import com.talmevo.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the screens and events of a session, in order, for the app it was created for.
 */
public class TrackingCentral {

    private final App app;
    private final List<String> trackedNames = new ArrayList<>();

    public TrackingCentral(App app) {
        this.app = app;
    }

    /** Records a screen or event name. */
    public synchronized void track(String name) {
        trackedNames.add(name);
    }

    public synchronized List<String> getTrackedNames() {
        return new ArrayList<>(trackedNames);
    }
}
