// Stand-in for DBFlow 4's QueryBuilder: only the name quoting the generated _Table classes call.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Puts a name in backquotes unless it already is: "id" and "`id`" both give "`id`". */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name.replace("`", "``") + "`";
        }
        return name;
    }
}
