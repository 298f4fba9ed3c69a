/*
 * Base activity that, for a signed-in user, asks for location permission when the app becomes
 * active, then starts location services or turns location off depending on the answer. It also
 * passes launch parameters between activities in one bundle under Constant.BUNDLE_KEY.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.PermissionGroup;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

/**
 * 类    名：com.calretor.garden.activity.BaseActivity
 * 描    述：基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*处于登录状态*/
        if (mUserId > 0 && !Constant.isAlive) {
            // Constant.isAlive is shared by all activities and is set before the asynchronous
            // request, so later resumes while the app stays active skip it. onStop clears it when
            // the app leaves the foreground, so the next resume asks again.
            Constant.isAlive = true;
            //判断APP是否处于活跃状态（双方入口登录判断）
            Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(PermissionGroup.ABS_LOCATION).setDeniedMessage(mContext.getString(R.string.denied_msg_location)).build(), new AcpListener() {
                @Override
                public void onGranted() {
                    //初始化LBS
                    initLBS();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    //缺失需要权限，关闭定位
                    getUpdateState("0");
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            Constant.isAlive = false;
        }
    }


    /**
     * 页面跳转
     *
     * @param cls 目标Activity
     */
    public void goToActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 页面跳转
     *
     * @param cls    目标Activity
     * @param bundle 参数
     */
    public void goToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // The bundle goes under one shared key, and getBundle reads it back from that same key.
        intent.putExtra(Constant.BUNDLE_KEY, bundle);
        startActivity(intent);
    }

    /**
     * 获取bundle
     */
    public Bundle getBundle() {
        // Returns null when the activity was started without a bundle, for example through the
        // one-argument goToActivity, so callers check for null.
        return getIntent().getBundleExtra(Constant.BUNDLE_KEY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
