package com.talmevo.app.tracker;

import com.talmevo.app.App;

/**
 * The app's tracking central, created once by App.trackingCentral() for the app it tracks.
 */
public class TrackingCentral {

    private final App app;

    public TrackingCentral(App app) {
        this.app = app;
    }
}
