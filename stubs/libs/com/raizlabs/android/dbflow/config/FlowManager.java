// Stand-in for DBFlow 4's FlowManager: finds each model's generated <Model>_Table adapter and its database.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /** A new application (each Robolectric test has one, with its own files) forgets the databases opened through the last. */
    public static synchronized void init(FlowConfig config) {
        if (context != null && context != config.getContext()) {
            for (DatabaseDefinition db : databases.values()) {
                db.close();
            }
            databases.clear();
            adapters.clear();
        }
        context = config.getContext();
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
        return context;
    }

    /** The database of a class annotated @Database (name, version), else named after the class, version 1. */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition db = databases.get(databaseClass);
        if (db == null) {
            Database a = databaseClass.getAnnotation(Database.class);
            String name = a != null && a.name().length() > 0 ? a.name() : databaseClass.getSimpleName();
            db = new DatabaseDefinition(getContext(), name, a != null ? a.version() : 1);
            databases.put(databaseClass, db);
        }
        return db;
    }

    /** The adapter is the generated class <Model>_Table beside the model; its table is created on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<?> adapter = adapters.get(modelClass);
        if (adapter == null) {
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) throw new IllegalArgumentException(modelClass + " is not annotated with @Table");
            DatabaseDefinition db = getDatabase(table.database());
            try {
                adapter = (ModelAdapter<?>) Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader())
                        .getConstructor(DatabaseDefinition.class).newInstance(db);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No generated adapter for " + modelClass, e);
            }
            db.getWritableDatabase().execSQL(adapter.getCreationQuery(), new Object[0]);
            adapters.put(modelClass, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }
}
