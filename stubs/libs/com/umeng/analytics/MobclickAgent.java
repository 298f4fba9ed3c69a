// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the service is not rebuilt here, so nothing is reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
