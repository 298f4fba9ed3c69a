/*
 * Static facade in which every method forwards to a CommonUtils method, often under a different
 * name. It adds no logic or state of its own, so any behaviour change belongs in CommonUtils.
 */
package com.calretor.garden.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.calretor.garden.bean.UserInfo;

/**
 * 提示、对话框、键盘等，由 CommonUtils 实现
 */
public class DialogUtils {

    public static void showToast(Context context, int resId) {
        CommonUtils.showToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    /**
     * Does the same as showToast(Context, String); both call CommonUtils.showToast.
     */
    public static void showToastText(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    /**
     * Returns the dialog so the caller can later hand it to dismissDialog or
     * dismissProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Context context, int msgId, boolean cancel) {
        return CommonUtils.showProcessDialog(context, msgId, cancel);
    }

    /**
     * Without an Activity this uses the one-argument stopProgressDialog, so it skips the finishing
     * check that the two-argument variants get.
     */
    public static void dismissDialog(Dialog dialog) {
        CommonUtils.stopProgressDialog(dialog);
    }

    /** 页面未结束时才关闭 */
    public static void dismissDialogForActivity(Dialog dialog, Activity activity) {
        CommonUtils.stopProgressDialog(dialog, activity);
    }

    /**
     * Identical to dismissDialogForActivity; both call the same CommonUtils overload.
     */
    public static void dismissProgressDialog(Dialog dialog, Activity activity) {
        CommonUtils.stopProgressDialog(dialog, activity);
    }

    public static void hideKeyboard(Context context) {
        CommonUtils.hideSoftInput(context);
    }

    public static void showKeyboard(View view) {
        CommonUtils.showKeyboard(view);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dip2px(context, dp);
    }

    /** 上传图片最大边长 */
    public static int getImageMaxSize(Context context) {
        // The size and quality values come from CommonUtils.getPicSize and getPicPress.
        return CommonUtils.getPicSize(context);
    }

    /** 上传图片 JPEG 压缩质量 */
    public static int getImageQuality(Context context) {
        return CommonUtils.getPicPress(context);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        CommonUtils.saveUserInfo(context, userInfo);
    }
}
