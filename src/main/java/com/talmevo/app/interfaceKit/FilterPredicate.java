package com.talmevo.app.interfaceKit;

/**
 * A filter for a DKDataArray as raw SQL over its entity's table, aliased T ("WHERE ..." or the bare
 * condition). {{FILTERED_ENTITY_NAME}} stands for that table.
 */
public class FilterPredicate {
    public final String sqlWhereClause;

    public FilterPredicate(String sqlWhereClause) {
        this.sqlWhereClause = sqlWhereClause;
    }

    /** The condition without a leading WHERE. */
    public String condition() {
        String condition = sqlWhereClause == null ? "" : sqlWhereClause.trim();
        return condition.regionMatches(true, 0, "WHERE ", 0, 6) ? condition.substring(6).trim() : condition;
    }
}
