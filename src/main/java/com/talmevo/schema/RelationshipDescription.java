package com.talmevo.schema;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * A relationship from one entity to another. A to-one relationship is the column {@code <RELATION>_ID} of the
 * source table, holding the _ID of the other row; a to-many relationship is the link table
 * {@code <SOURCE>_<TARGET>} with the columns {@code <SOURCE>_ID} and {@code <TARGET>_ID}.
 */
public class RelationshipDescription {

    private final EntityDescription source;
    private final String name;
    private final String inverseEntityName;
    private final boolean toMany;

    public RelationshipDescription(EntityDescription source, String name, JSONObject json) throws JSONException {
        this.source = source;
        this.name = name;
        this.inverseEntityName = json.getString("entity");
        this.toMany = json.optBoolean("toMany");
    }

    public String getName() {
        return name;
    }

    /** The entity at the other end of the relationship. */
    public String getInverseEntityName() {
        return inverseEntityName;
    }

    public boolean isToMany() {
        return toMany;
    }

    /** The foreign key column of a to-one relationship in the source table. */
    public String getColumnName() {
        return name.toUpperCase(Locale.ROOT) + "_ID";
    }

    public String getLinkTableName() {
        return source.getTableName() + "_" + getTargetTableName();
    }

    public String getSourceColumnName() {
        return source.getTableName() + "_ID";
    }

    public String getTargetColumnName() {
        return getTargetTableName() + "_ID";
    }

    public String getTargetTableName() {
        return EntityDescription.tableName(inverseEntityName);
    }
}
