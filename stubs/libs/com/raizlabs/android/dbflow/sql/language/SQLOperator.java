// Stand-in for DBFlow 4's SQLOperator: a WHERE condition that writes its SQL and its bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends the condition with ? placeholders to sql and its values, in order, to args. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
