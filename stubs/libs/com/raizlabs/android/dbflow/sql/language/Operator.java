// Stand-in for DBFlow 4's Operator: one comparison of a column with a value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        if (value == null && "=".equals(operation)) {
            sql.append(column).append(" IS NULL");
        } else {
            // Values are bound as ? arguments here; DBFlow writes them escaped into the SQL text.
            sql.append(column).append(operation).append('?');
            args.add(value);
        }
    }
}
