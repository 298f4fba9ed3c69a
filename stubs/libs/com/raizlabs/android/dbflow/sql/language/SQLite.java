// Stand-in for DBFlow 4's SQLite: the entry points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /** SELECT COUNT(*) ... */
    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    /** DELETE FROM table ..., run by query() */
    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
