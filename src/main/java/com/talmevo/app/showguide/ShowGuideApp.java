package com.talmevo.app.showguide;

import com.google.firebase.FirebaseApp;
import com.talmevo.app.AndroidOfflineDataClient;
import com.talmevo.app.AndroidOnlineDataClient;
import com.talmevo.app.App;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.mapper.Mapper;

/**
 * The show guide application: its data lives in a local SQLite database, filled from the offline data in
 * assets on the first start and refreshed from the data API.
 */
public class ShowGuideApp extends App {

    public static final String DATABASE_NAME = "showguide.db";

    @Override
    public void onCreate() {
        // Firebase's init provider runs only in the app's named process, which a Robolectric run
        // does not have; App.onCreate subscribes push topics, so Firebase must be up before it.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        super.onCreate();
    }

    @Override
    public void initDataSource() {
        clearDaoSession();
        mapper = new Mapper(this, openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null));
        onlineDataClient = new AndroidOnlineDataClient(mapper);
    }

    @Override
    protected void setupOfflineSyncer() {
        offlineDataClient = new AndroidOfflineDataClient(mapper);
        offlineDataClient.fillDatabaseIfEmpty(this);
        super.setupOfflineSyncer();
    }

    @Override
    public void clearDaoSession() {
        DKDataObject.clearSession();
    }
}
