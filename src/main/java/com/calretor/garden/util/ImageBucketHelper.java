/*
 * Builds a map from album bucket id to image entries, kept in cursor order and reading each row
 * once.
 */
package com.calretor.garden.util;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 按相册文件夹（MediaStore 的 bucket）分组图片
 */
public class ImageBucketHelper {

    /**
     * 遍历 MediaStore 图片游标（需含 _id、_data、bucket_id 列），按 bucket_id 分组。
     * 每项为 "图片id&图片路径"，路径在 split("&") 的下标 1；已不存在的文件跳过。游标不关闭。
     */
    public static HashMap<String, LinkedList<String>> groupImagesByBucket(Cursor cursor) {
        HashMap<String, LinkedList<String>> buckets = new HashMap<>();
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        // Without the path or bucket column nothing can be grouped, so an empty map is returned. A
        // missing _id column only blanks the id part.
        if (dataIndex < 0 || bucketIndex < 0) {
            return buckets;
        }
        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(dataIndex);
                // Inside a do-while, continue jumps to the moveToNext condition, so skipped rows
                // still advance the cursor.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String bucket = cursor.getString(bucketIndex);
                LinkedList<String> list = buckets.get(bucket);
                if (list == null) {
                    list = new LinkedList<>();
                    buckets.put(bucket, list);
                }
                // For example, id 42 and path /storage/x/a.jpg give "42&/storage/x/a.jpg". Without
                // an id column the entry begins with "&".
                list.add((idIndex >= 0 ? cursor.getString(idIndex) : "") + "&" + path);
            } while (cursor.moveToNext());
        }
        return buckets;
    }
}
