/*
 * Static wrapper only; all decoding, scaling and rotation happen in ImageUtil.readBitmap.
 */
package com.calretor.garden.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** 读取并缩小图片，见 ImageUtil.readBitmap */
    public static Bitmap decodeScaledBitmap(String path, int maxSize) {
        return ImageUtil.readBitmap(path, maxSize);
    }
}
