// Stand-in for DBFlow 4's DatabaseDefinition: one SQLite database file, opened through SQLiteOpenHelper.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {
    private final SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    /** Tables are created by FlowManager when their adapter is first used (CREATE TABLE IF NOT EXISTS). */
    public DatabaseDefinition(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        return wrapper;
    }

    public synchronized void close() {
        helper.close();
        wrapper = null;
    }
}
