package com.talmevo.app.dataKit;

import android.database.Cursor;

import com.talmevo.app.App;
import com.talmevo.schema.EntityDescription;
import com.talmevo.schema.RelationshipDescription;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of an entity's table, loaded as com.talmevo.models.&lt;Entity&gt; where that class exists.
 * Within a session each row is one instance, refreshed in place whenever it is loaded again.
 */
public class DKDataObject {

    public static final String MODELS_PACKAGE = "com.talmevo.models.";
    private static final Pattern EXPRESSION = Pattern.compile("@dataObject\\.([A-Za-z0-9_]+(?:\\.[A-Za-z0-9_]+)*)");
    private static final Map<String, DKDataObject> session = new HashMap<>();

    private String entityName;
    private long id;
    /** Column values by lower-case column name. */
    private final Map<String, Object> values = new HashMap<>();

    public static DKDataObject findById(String entityName, long id) {
        return findOne(entityName, "_ID", String.valueOf(id));
    }

    public static DKDataObject findByInsideId(String entityName, String insideId) {
        return findOne(entityName, "INSIDE_ID", insideId);
    }

    /** The object whose column has the value, or null (also for an entity not in the schema). */
    private static DKDataObject findOne(String entityName, String column, String value) {
        String name = entityName.substring(entityName.lastIndexOf('.') + 1);
        if (!App.getContext().getMapper().getSchemaDescription().getEntitiesByName().containsKey(name)) return null;
        List<DKDataObject> found = query(name, "SELECT * FROM " + entity(name).getTableName() + " WHERE " + column
                + " = ?", new String[]{value});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Drops the session's objects; later loads create new instances. */
    public static void clearSession() {
        session.clear();
    }

    static EntityDescription entity(String entityName) {
        return App.getContext().getMapper().getSchemaDescription().getEntity(entityName);
    }

    /** Runs a query over all columns of an entity's table and gives the objects of its rows. */
    static List<DKDataObject> query(String entityName, String sql, String[] args) {
        EntityDescription entity = entity(entityName);
        List<DKDataObject> objects = new ArrayList<>();
        try (Cursor cursor = App.getContext().getMapper().getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_ID"));
                DKDataObject object = session.get(entity.getName() + "/" + id);
                if (object == null) {
                    object = newInstance(entity.getName());
                    object.entityName = entity.getName();
                    object.id = id;
                    session.put(entity.getName() + "/" + id, object);
                }
                object.values.clear();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
                    object.values.put(column, read(cursor, i, entity.getAttributeType(column)));
                }
                objects.add(object);
            }
        }
        return objects;
    }

    private static Object read(Cursor cursor, int i, String type) {
        if ("boolean".equals(type)) return !cursor.isNull(i) && cursor.getLong(i) != 0;
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL: return null;
            case Cursor.FIELD_TYPE_INTEGER: return "integer".equals(type) ? (Object) cursor.getInt(i) : cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT: return cursor.getDouble(i);
            default: return cursor.getString(i);
        }
    }

    private static DKDataObject newInstance(String entityName) {
        try {
            return (DKDataObject) Class.forName(MODELS_PACKAGE + entityName).newInstance();
        } catch (ClassNotFoundException e) {
            return new DKDataObject();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads the row again, e.g. after the online data client stored a newer version. */
    public void reload() {
        DKDataObject loaded = findById(entityName, id);
        if (loaded != this) {
            values.clear();
            values.putAll(loaded.values);
        }
    }

    public long getId() {
        return id;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityNameWithPackage() {
        return MODELS_PACKAGE + entityName;
    }

    /** The object's id for the app and the user data: "&lt;Entity&gt;/&lt;inside_id&gt;". */
    public String _db_id() {
        Object insideId = values.get("inside_id");
        return entityName + "/" + (insideId != null ? insideId : id);
    }

    /**
     * The value at a dotted key path: an attribute, "inside_id", a to-one relationship (a DKDataObject), a
     * to-many one (a List of them) or a getter of the model ("author_name" reads getAuthor_name()). Across a
     * to-many relationship the rest of the path gives the list of the values. Unknown keys give null.
     */
    public Object valueForKeyPath(String keyPath) {
        int dot = keyPath.indexOf('.');
        Object value = valueForKey(dot < 0 ? keyPath : keyPath.substring(0, dot));
        if (dot < 0 || value == null) return value;
        String rest = keyPath.substring(dot + 1);
        if (value instanceof DKDataObject) return ((DKDataObject) value).valueForKeyPath(rest);
        if (!(value instanceof List)) return null;
        List<Object> collected = new ArrayList<>();
        for (Object element : (List<?>) value) {
            Object elementValue = ((DKDataObject) element).valueForKeyPath(rest);
            if (elementValue instanceof List) {
                collected.addAll((List<?>) elementValue);
            } else if (elementValue != null) {
                collected.add(elementValue);
            }
        }
        return collected;
    }

    private Object valueForKey(String key) {
        if (values.containsKey(key.toLowerCase(Locale.ROOT))) return values.get(key.toLowerCase(Locale.ROOT));
        RelationshipDescription relation = entity(entityName).getRelationshipsByName().get(key);
        if (relation != null && relation.isToMany()) {
            return query(relation.getInverseEntityName(), "SELECT T.* FROM " + relation.getTargetTableName() + " AS T JOIN "
                    + relation.getLinkTableName() + " AS L ON L." + relation.getTargetColumnName() + " = T._ID WHERE L."
                    + relation.getSourceColumnName() + " = ? ORDER BY L.rowid", new String[]{String.valueOf(id)});
        }
        if (relation != null) {
            Object otherId = values.get(relation.getColumnName().toLowerCase(Locale.ROOT));
            return otherId == null ? null : findById(relation.getInverseEntityName(), (Long) otherId);
        }
        try {
            Method getter = getClass().getMethod("get" + StringUtils.capitalize(key));
            return getter.getDeclaringClass() == Object.class ? null : getter.invoke(this);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resolves a method expression: "@dataObject.&lt;key path&gt;" alone gives that value (null when absent);
     * in a longer text each expression is replaced by its value; a text without one is a literal.
     */
    public String getValueForMethod(String method) {
        if (method == null) return null;
        Matcher matcher = EXPRESSION.matcher(method);
        if (matcher.matches()) {
            Object value = valueForKeyPath(matcher.group(1));
            return value == null ? null : String.valueOf(value);
        }
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            Object value = valueForKeyPath(matcher.group(1));
            matcher.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        return matcher.appendTail(text).toString();
    }

    /** Like getValueForMethod, but a single "@dataObject.x" expression gives the value itself. */
    public Object getObjectForMethod(String method) {
        Matcher matcher = method == null ? null : EXPRESSION.matcher(method);
        return matcher != null && matcher.matches() ? valueForKeyPath(matcher.group(1)) : getValueForMethod(method);
    }

    /** The first image attachment in the group; attachments are stored as a JSON array of {group, url}. */
    public IGAttachment firstImageAttachment(String group) {
        Object attachments = values.get("attachments");
        try {
            JSONArray array = new JSONArray(attachments == null ? "[]" : (String) attachments);
            for (int i = 0; i < array.length(); i++) {
                JSONObject attachment = array.getJSONObject(i);
                if (attachment.optString("group").equals(group)) {
                    return new IGAttachment(attachment.optString("url", null));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad attachments of " + _db_id(), e);
        }
        return null;
    }

    /** The object's own image: the attachment in the group "default". */
    public IGAttachment defaultImageAttachment() {
        return firstImageAttachment("default");
    }

    public boolean isFavorite() {
        return App.userStore.isFavorite(_db_id());
    }

    public void addToFavorites() {
        App.userStore.setFavorite(_db_id(), true);
    }

    public void removeFromFavorites() {
        App.userStore.setFavorite(_db_id(), false);
    }

    public boolean wasVisited() {
        return App.userStore.wasVisited(_db_id());
    }

    public void markVisited() {
        App.userStore.setVisited(_db_id(), true);
    }

    public void markUnvisited() {
        App.userStore.setVisited(_db_id(), false);
    }

    /** The supports* flags come from the entity's "supports" list in the schema. */
    public boolean supportsFavorite() {
        return entity(entityName).supports("favorite");
    }

    public boolean supportsVisited() {
        return entity(entityName).supports("visited");
    }

    /** Notes and media of the user. */
    public boolean supportsUserData() {
        return entity(entityName).supports("userData");
    }

    public boolean supportsCalendar() {
        return entity(entityName).supports("calendar");
    }

    public boolean supportsAddressBook() {
        return entity(entityName).supports("addressBook");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DKDataObject && ((DKDataObject) other).id == id
                && ((DKDataObject) other).entityName.equals(entityName);
    }

    @Override
    public int hashCode() {
        return entityName.hashCode() * 31 + (int) id;
    }
}
