/*
 * Application object that sets up shared services at start-up and offers user and activity
 * helpers. The activity helpers only forward to the AppManager singleton.
 */
package com.calretor.garden.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calretor.garden.AppManager;
import com.calretor.garden.util.SPUtils;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the set-up calls, so getInstance() already returns this object from any
        // code they run.
        sInstance = this;
        // 默认 SharedPreferences 工具
        SPUtils.init(this);
        // 草稿数据库
        FlowManager.init(new FlowConfig.Builder(this).build());
    }

    /** 当前登录用户id，0 表示未登录 */
    public int getUserId() {
        // Returns 0 both when the key is absent and when 0 was stored.
        return getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).getInt(Constant.XML_KEY_USERID, 0);
    }

    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }

    /** 退出登录：清除本地用户信息并关闭所有页面 */
    public void logout() {
        // commit() writes synchronously, so the user data is gone before any page is closed.
        getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).edit().clear().commit();
        Constant.isAlive = false;
        AppManager.getAppManager().finishAllActivity();
    }
}
