/*
 * Checks every schema entity's table for rows. Only when all of them are empty does it parse the
 * bundled offline JSON asset and save each object through the Mapper, all inside one SQLite
 * transaction.
 */
package com.talmevo.app;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talmevo.mapper.Mapper;
import com.talmevo.schema.EntityDescription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * Fills the empty local database from the offline data shipped in assets:
 * {"&lt;Entity&gt;": [{"inside_id": ..., ...}, ...], ...}, each object in the form Mapper.save takes.
 */
public class AndroidOfflineDataClient {

    public static final String OFFLINE_DATA_ASSET = "data/offline.json";

    private final Mapper mapper;

    public AndroidOfflineDataClient(Mapper mapper) {
        this.mapper = mapper;
    }

    public boolean isDatabaseEmpty() {
        for (EntityDescription entity : mapper.getSchemaDescription().getEntitiesByName().values()) {
            // Stops at the first table that has any row, so a single stored object of any entity
            // keeps the offline data from loading.
            if (DatabaseUtils.queryNumEntries(mapper.getDatabase(), entity.getTableName()) > 0) return false;
        }
        return true;
    }

    /** Loads the offline data when the database holds no objects yet. */
    public void fillDatabaseIfEmpty(Context context) {
        if (!isDatabaseEmpty()) return;
        SQLiteDatabase database = mapper.getDatabase();
        // One transaction wraps all the saves. setTransactionSuccessful is reached only after the
        // last object, so a read or parse failure partway rolls every earlier save back when
        // endTransaction runs in the finally block.
        database.beginTransaction();
        try {
            JSONObject data = new JSONObject(Mapper.readAsset(context, OFFLINE_DATA_ASSET));
            for (Iterator<String> entities = data.keys(); entities.hasNext(); ) {
                String entityName = entities.next();
                JSONArray objects = data.getJSONArray(entityName);
                for (int i = 0; i < objects.length(); i++) {
                    mapper.save(entityName, objects.getJSONObject(i));
                }
            }
            database.setTransactionSuccessful();
        } catch (IOException | JSONException e) {
            // The exception is unchecked, so a missing or unreadable asset fails the caller at
            // once, and the rollback leaves no half-filled database.
            throw new IllegalStateException("Cannot load the offline data " + OFFLINE_DATA_ASSET, e);
        } finally {
            database.endTransaction();
        }
    }
}
