/*
 * Bitmap helpers for loading, shrinking and saving images. readBitmap(String, int) combines a
 * bounds-only decode, a power-of-two sample, an exact scale through the Bitmap overload, and an
 * EXIF rotation from CommonUtils.
 */
package com.calretor.garden.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calretor.garden.application.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /**
     * 读取图片文件；失败返回 null
     */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片并缩小到长边不超过 maxSize 像素（先按 2 的幂采样再精确缩放），按 EXIF 方向转正
     */
    public static Bitmap readBitmap(String path, int maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubling goes on while halving once more still leaves the long edge at least maxSize.
        // For example, 4000 px with maxSize 1000 tests 2000 and 1000 (both pass) and 500 (fails),
        // so sample 4 decodes 1000 px.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        // Sampling only gets close to the target; this pass scales exactly to maxSize on the long
        // edge, before the rotation.
        bitmap = readBitmap(bitmap, maxSize, maxSize);
        int degree = CommonUtils.readPictureDegree(path);
        return degree != 0 ? CommonUtils.rotaingImageView(degree, bitmap) : bitmap;
    }

    /**
     * 等比缩小到不超过 maxWidth x maxHeight；本来就小时返回原图
     */
    public static Bitmap readBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The smaller ratio keeps both sides in bounds. For example, 2000x1000 fitted into
        // 1000x1000 gives 0.5, so 1000x500.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * 保存为 PNG 到 Constant.LOCAL_IMAGE_DIR，返回文件路径；失败返回 null
     */
    public static String saveToLocalPNG(Bitmap bitmap, String fileName) {
        File dir = new File(Constant.LOCAL_IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缩小图片使其按 JPEG(100) 压缩后不超过 maxSize KB（如微信缩略图 32KB）
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024.0;
        while (kb > maxSize) {
            // Area grows with the square of the side, so dividing each side by sqrt(kb/maxSize)
            // aims the next JPEG near maxSize. For example, 128 KB against a 32 KB limit halves
            // each side.
            double ratio = Math.sqrt(kb / maxSize);
            int w = Math.max(1, (int) (bitmap.getWidth() / ratio));
            int h = Math.max(1, (int) (bitmap.getHeight() / ratio));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            kb = baos.toByteArray().length / 1024.0;
            // Stops once a side reaches 1 pixel, so the loop ends even when the size target cannot
            // be reached.
            if (w == 1 || h == 1) {
                break;
            }
        }
        return bitmap;
    }
}
