/*
 * Holds the local database's version number and name as shared constants.
 */
package com.calretor.garden.sql;

public class AppDatabase {
    public static final int VERSION = 1;

    public static final String NAME = "AppDatabase";
}
