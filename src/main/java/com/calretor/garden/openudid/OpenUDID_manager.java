/*
 * Keeps one identifier per app data. sync reads it from the openudid_prefs file, or creates a
 * random UUID without dashes and commits it, then caches it in a static field. getOpenUDID runs
 * sync lazily through the application instance.
 */
package com.calretor.garden.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import com.calretor.garden.application.MyApplication;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存在 SharedPreferences，之后一直使用同一个
 */
public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String sOpenUDID;

    /** 读取已保存的标识，没有时生成并保存 */
    public static synchronized void sync(Context context) {
        if (sOpenUDID != null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(PREF_KEY, id).commit();
        }
        sOpenUDID = id;
    }

    /** 设备标识；尚未 sync 时先用 Application 同步 */
    public static String getOpenUDID() {
        // If sync was never called and the application instance is null, this returns null.
        if (sOpenUDID == null && MyApplication.getInstance() != null) {
            sync(MyApplication.getInstance());
        }
        return sOpenUDID;
    }
}
