// Stand-in for DBFlow 4's Where: runs the query on the model's database, values bound as ? arguments.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup group = OperatorGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    /**
     * Only AND is offered here; DBFlow's Where also has or, orderBy, groupBy, limit and offset.
     */
    public Where<T> and(SQLOperator condition) {
        group.and(condition);
        return this;
    }

    /** Runs the query; a DELETE is executed and gives null, a SELECT gives its cursor. */
    public FlowCursor query() {
        return query("");
    }

    private FlowCursor query(String suffix) {
        DatabaseWrapper db = adapter().getDatabaseDefinition().getWritableDatabase();
        List<Object> args = new ArrayList<>();
        String sql = toSql(from.statement, args) + suffix;
        if (from.statement.startsWith("DELETE")) {
            db.execSQL(sql, args.toArray());
            return null;
        }
        return db.rawQuery(sql, toStrings(args));
    }

    public List<T> queryList() {
        return queryList("");
    }

    private List<T> queryList(String suffix) {
        List<T> list = new ArrayList<>();
        FlowCursor cursor = query(suffix);
        try {
            while (cursor.moveToNext()) {
                T model = adapter().newInstance();
                adapter().loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first row, or null. */
    public T querySingle() {
        List<T> list = queryList(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Whether any row matches. */
    public boolean hasData(DatabaseWrapper db) {
        List<Object> args = new ArrayList<>();
        FlowCursor cursor = db.rawQuery(toSql("SELECT COUNT(*)", args), toStrings(args));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    private String toSql(String statement, List<Object> args) {
        StringBuilder sql = new StringBuilder(statement).append(" FROM ").append(adapter().getTableName()).append(" WHERE ");
        group.appendConditionToQuery(sql, args);
        return sql.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}
