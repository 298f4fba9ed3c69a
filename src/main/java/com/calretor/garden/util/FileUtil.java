/*
 * Static file helpers with no shared state: a streamed copy, a Uri for handing a file to another
 * app, a recursive byte count and a size formatter.
 */
package com.calretor.garden.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 复制文件，目标目录不存在时创建；成功返回 true
     */
    public static boolean copySdcardFile(String fromFile, String toFile) {
        File to = new File(toFile);
        // The result of mkdirs is not checked. If the directory still does not exist, the
        // FileOutputStream below throws and the method returns false.
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams even when the copy fails. A missing source or an
        // unwritable target ends up in the catch.
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 给相机等外部应用使用的文件Uri：Android 7.0 起经 FileProvider（包名 + ".fileprovider"）
     */
    public static Uri getUriForFile(Context context, File file) {
        // Below Android 7.0 a plain file Uri is returned. From 7.0 on, the authority must be the
        // one the FileProvider is declared with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 目录（含子目录）下所有文件的字节数；null 或不存在时为 0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory, which then counts as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /**
     * 字节数格式化，如 1536 -> "1.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The thresholds step by 1024. For example, 1048575 bytes still prints as 1024.00KB, and a
        // negative size prints in B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
