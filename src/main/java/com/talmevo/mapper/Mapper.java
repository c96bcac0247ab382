package com.talmevo.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmevo.schema.EntityDescription;
import com.talmevo.schema.RelationshipDescription;
import com.talmevo.schema.SchemaDescription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Maps the objects of the schema onto the local SQLite database: it reads the schema file from assets,
 * creates one table per entity (_ID, INSIDE_ID, ATTACHMENTS, the attributes in upper case, the to-one
 * relationships) plus a link table per to-many relationship, and stores JSON objects in them.
 */
public class Mapper {

    public static final String SCHEMA_ASSET = "data/schema.json";

    private final SQLiteDatabase database;
    private final SchemaDescription schemaDescription;

    public Mapper(Context context, SQLiteDatabase database) {
        this.database = database;
        try {
            schemaDescription = new SchemaDescription(new JSONObject(readAsset(context, SCHEMA_ASSET)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the schema " + SCHEMA_ASSET, e);
        }
        createTables();
    }

    public static String readAsset(Context context, String name) throws IOException {
        try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public SchemaDescription getSchemaDescription() {
        return schemaDescription;
    }

    private void createTables() {
        for (EntityDescription entity : schemaDescription.getEntitiesByName().values()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(entity.getTableName())
                    .append(" (_ID INTEGER PRIMARY KEY, INSIDE_ID TEXT UNIQUE, ATTACHMENTS TEXT");
            for (Map.Entry<String, String> attribute : entity.getAttributes().entrySet()) {
                String type = attribute.getValue();
                sql.append(", ").append(attribute.getKey().toUpperCase(Locale.ROOT)).append(" string".equals(type) ? " TEXT"
                        : "double".equals(type) ? " REAL" : " INTEGER");
            }
            for (RelationshipDescription relationship : entity.getRelationshipsByName().values()) {
                if (relationship.isToMany()) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS " + relationship.getLinkTableName() + " ("
                            + relationship.getSourceColumnName() + " INTEGER, " + relationship.getTargetColumnName() + " INTEGER)");
                } else {
                    sql.append(", ").append(relationship.getColumnName()).append(" INTEGER");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
    }

    /**
     * Inserts the object, or updates the row with its "inside_id", and returns its _ID. Only the keys present
     * in the JSON change: attributes, "attachments" (an array of {group, url}), to-one relationships as the
     * other object's inside_id (or the object itself) and to-many ones as an array of those. Objects referred
     * to but not stored yet get a row holding only their inside_id, which their own save fills in later.
     */
    public long save(String entityName, JSONObject json) {
        EntityDescription entity = schemaDescription.getEntity(entityName);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> attribute : entity.getAttributes().entrySet()) {
            String key = attribute.getKey();
            String column = key.toUpperCase(Locale.ROOT);
            Object value = json.opt(key);
            if (value == null) continue;
            if (value == JSONObject.NULL) {
                values.putNull(column);
            } else if ("boolean".equals(attribute.getValue())) {
                values.put(column, json.optBoolean(key));
            } else if (value instanceof Number && "double".equals(attribute.getValue())) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        if (json.has("attachments")) {
            values.put("ATTACHMENTS", json.isNull("attachments") ? null : json.opt("attachments").toString());
        }
        for (RelationshipDescription relationship : entity.getRelationshipsByName().values()) {
            if (!relationship.isToMany() && json.has(relationship.getName())) {
                Object reference = json.opt(relationship.getName());
                if (reference == JSONObject.NULL) {
                    values.putNull(relationship.getColumnName());
                } else {
                    values.put(relationship.getColumnName(), idFor(relationship.getInverseEntityName(), reference));
                }
            }
        }
        String insideId = json.optString("inside_id", null);
        if (insideId == null) {
            throw new IllegalArgumentException("An object without inside_id: " + json);
        }
        long id = idFor(entityName, insideId);
        if (values.size() > 0) {
            database.update(entity.getTableName(), values, "_ID = ?", new String[]{String.valueOf(id)});
        }
        for (RelationshipDescription relationship : entity.getRelationshipsByName().values()) {
            JSONArray references = relationship.isToMany() ? json.optJSONArray(relationship.getName()) : null;
            if (references == null) continue;
            database.delete(relationship.getLinkTableName(), relationship.getSourceColumnName() + " = ?",
                    new String[]{String.valueOf(id)});
            for (int i = 0; i < references.length(); i++) {
                ContentValues link = new ContentValues();
                link.put(relationship.getSourceColumnName(), id);
                link.put(relationship.getTargetColumnName(), idFor(relationship.getInverseEntityName(), references.opt(i)));
                database.insert(relationship.getLinkTableName(), null, link);
            }
        }
        return id;
    }

    /** The _ID for an inside_id (saving the object when given one), creating the row when it is missing. */
    private long idFor(String entityName, Object reference) {
        if (reference instanceof JSONObject) {
            return save(entityName, (JSONObject) reference);
        }
        String table = schemaDescription.getEntity(entityName).getTableName();
        String insideId = reference.toString();
        try (Cursor cursor = database.rawQuery("SELECT _ID FROM " + table + " WHERE INSIDE_ID = ?", new String[]{insideId})) {
            if (cursor.moveToFirst()) return cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put("INSIDE_ID", insideId);
        return database.insertOrThrow(table, null, values);
    }
}
