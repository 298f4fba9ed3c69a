/*
 * Holds only the DownloadListener callback type and has no methods of its own.
 */
package com.calretor.garden.util;

/**
 * 版本更新相关
 */
public class UpdateUtils {

    /**
     * 下载进度与结果的监听
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onResult(String result);
    }
}
