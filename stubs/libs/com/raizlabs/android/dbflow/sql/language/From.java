// Stand-in for DBFlow 4's From: the table of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {
    final String statement;
    final Class<T> table;

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
