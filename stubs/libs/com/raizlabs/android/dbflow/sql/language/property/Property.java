// Stand-in for DBFlow 4's Property: a typed column that makes WHERE conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** column = value */
    public Operator<T> eq(T value) {
        return new Operator<>(getQuery(), "=", value);
    }

    /** The same as eq. */
    public Operator<T> is(T value) {
        return eq(value);
    }
}
