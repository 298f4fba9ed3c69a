/*
 * Holds one shared Bitmap in a static field: setShareBitmap replaces it, and getShareBitmap
 * returns it, or null if it was never set.
 */
package com.calretor.garden.util;

import android.graphics.Bitmap;

public class WeiboSharebitmapUtil {

    private static Bitmap mShareBitmap;

    /**
     * 获取微博分享图片
     */
    public static Bitmap getShareBitmap() {
        return mShareBitmap;
    }

    public static void setShareBitmap(Bitmap bitmap) {
        mShareBitmap = bitmap;
    }
}
