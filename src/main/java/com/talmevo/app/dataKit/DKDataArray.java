package com.talmevo.app.dataKit;

import android.text.TextUtils;

import com.talmevo.app.interfaceKit.FilterPredicate;
import com.talmevo.app.interfaceKit.SortDescriptor;
import com.talmevo.schema.EntityDescription;
import com.talmevo.schema.RelationshipDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A query over the objects of one entity, read from the app config. Its table is aliased T. predicateFormat
 * is an SQL condition over T's columns (a "%@" in it is replaced by the value of predicateArgument before
 * the fetch, see IKRowConfig), the filter predicate a further condition, and with a data object set,
 * {@code relation} limits the objects to those at that relationship of the data object. The sort
 * descriptors order by attributes of the entity.
 */
public class DKDataArray {

    public static final String FILTERED_ENTITY_NAME = "{{FILTERED_ENTITY_NAME}}";

    public String entityName;
    public String predicateFormat;
    public String predicateArgument;
    /** A relationship of the data object's entity whose objects this array holds. */
    public String relation;
    public List<SortDescriptor> sortDescriptors;
    /** Set for lists that show their rows page by page (a flag of the config for the list screens). */
    public boolean paginatedLoading;

    private FilterPredicate filterPredicate;
    private transient DKDataObject dataObject;
    private transient List<DKDataObject> results;

    public DKDataArray deepCopy() {
        DKDataArray copy = new DKDataArray();
        copy.entityName = entityName;
        copy.predicateFormat = predicateFormat;
        copy.predicateArgument = predicateArgument;
        copy.relation = relation;
        copy.paginatedLoading = paginatedLoading;
        if (sortDescriptors != null) {
            copy.sortDescriptors = new ArrayList<>();
            for (SortDescriptor descriptor : sortDescriptors) {
                SortDescriptor descriptorCopy = new SortDescriptor();
                descriptorCopy.sortKeyPath = descriptor.sortKeyPath;
                descriptorCopy.ascending = descriptor.ascending;
                copy.sortDescriptors.add(descriptorCopy);
            }
        }
        copy.filterPredicate = filterPredicate;
        copy.dataObject = dataObject;
        return copy;
    }

    public void setFilterPredicate(FilterPredicate filterPredicate) {
        this.filterPredicate = filterPredicate;
    }

    public void setDataObject(DKDataObject dataObject) {
        this.dataObject = dataObject;
    }

    /** The SELECT over T that fetch runs; the values it binds are added to args. */
    String query(List<String> args) {
        String table = DKDataObject.entity(entityName).getTableName();
        List<String> conditions = new ArrayList<>();
        if (!TextUtils.isEmpty(predicateFormat)) {
            conditions.add(predicateFormat);
        }
        if (filterPredicate != null && !filterPredicate.condition().isEmpty()) {
            conditions.add(filterPredicate.condition().replace(FILTERED_ENTITY_NAME, table));
        }
        if (dataObject != null && !TextUtils.isEmpty(relation)) {
            EntityDescription parent = DKDataObject.entity(dataObject.getEntityName());
            RelationshipDescription relationship = parent.getRelationshipsByName().get(relation);
            if (relationship == null) {
                throw new IllegalArgumentException(parent.getName() + " has no relationship " + relation);
            }
            conditions.add(relationship.isToMany()
                    ? "T._ID IN (SELECT " + relationship.getTargetColumnName() + " FROM " + relationship.getLinkTableName()
                    + " WHERE " + relationship.getSourceColumnName() + " = ?)"
                    : "T._ID IN (SELECT " + relationship.getColumnName() + " FROM " + parent.getTableName() + " WHERE _ID = ?)");
            args.add(String.valueOf(dataObject.getId()));
        }
        StringBuilder sql = new StringBuilder("SELECT T.* FROM ").append(table).append(" AS T");
        if (!conditions.isEmpty()) {
            sql.append(" WHERE (").append(TextUtils.join(") AND (", conditions)).append(")");
        }
        if (sortDescriptors != null && !sortDescriptors.isEmpty()) {
            List<String> orderings = new ArrayList<>();
            for (SortDescriptor descriptor : sortDescriptors) {
                orderings.add("T." + descriptor.sortKeyPath.toUpperCase(Locale.ROOT) + (descriptor.ascending ? " ASC" : " DESC"));
            }
            sql.append(" ORDER BY ").append(TextUtils.join(", ", orderings));
        }
        return sql.toString();
    }

    public void fetch() {
        List<String> args = new ArrayList<>();
        String sql = query(args);
        results = DKDataObject.query(entityName, sql, args.toArray(new String[0]));
    }

    /** The fetched objects; an array never fetched fetches first. */
    public List<DKDataObject> getResults() {
        if (results == null) fetch();
        return results;
    }

    public int size() {
        return getResults().size();
    }
}
