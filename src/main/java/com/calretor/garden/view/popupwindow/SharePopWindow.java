package com.calretor.garden.view.popupwindow;

import android.content.Context;
import android.view.View;

import com.calretor.garden.R;

/**
 * 分享弹窗: the share part of ReportAndShareWindow (WeChat friend, WeChat timeline, other apps)
 * with the report, collect, essence and shield entries hidden. context must be an Activity.
 */
public class SharePopWindow extends ReportAndShareWindow {

    public SharePopWindow(Context context, String shareTitle, String shareDescription, String shareImageUrl, String shareUrl) {
        super(context, shareTitle, shareDescription, shareImageUrl, shareUrl, 0, false, null);
        for (int id : new int[]{R.id.tv_report, R.id.tv_store, R.id.tv_jiajing, R.id.tv_pinbi}) {
            mMenuView.findViewById(id).setVisibility(View.GONE);
        }
    }
}
