/*
 * Static access to the app's default SharedPreferences. init must run before any other method,
 * since every call goes through sPreferences. The typed getters and setters map one to one onto
 * SharedPreferences, while put and get choose the type from the value's runtime class. Every write
 * opens its own editor and is committed with apply, so it is visible in memory at once and saved
 * to disk asynchronously.
 */
package com.calretor.garden.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.SharedPreferencesCompat;

import java.util.Map;

public final class SPUtils {

    public static final String IS_TEST_URL = "IS_TEST_URL";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Types not listed, such as Double, are stored as their toString text: put("k", 1.5) stores
     * the string "1.5". A null object throws NullPointerException at the toString call.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * The default's class picks the getter, so it must match the stored type. After put("k", 1.5),
     * get("k", "") returns "1.5" but get("k", 0.0) returns null. After put("n", 5), get("n", "")
     * throws ClassCastException. A null default also returns null.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences preferences = sPreferences;
        if (defaultObject instanceof String) {
            return preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    /**
     * Each setter applies its own edit, so a run of setters means a run of separate applies, not
     * one batch.
     */
    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static float getFloat(String key, float defaultValue) {
        return sPreferences.getFloat(key, defaultValue);
    }

    public static void setFloat(String key, float value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putFloat(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static long getLong(String key, long defaultValue) {
        return sPreferences.getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Callers must not modify the returned map.
     */
    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    public static boolean contains(String key) {
        return sPreferences.contains(key);
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.remove(key);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Removes every key in the default preferences file, including any value stored under
     * IS_TEST_URL.
     */
    public static void clear() {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.clear();
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
}
