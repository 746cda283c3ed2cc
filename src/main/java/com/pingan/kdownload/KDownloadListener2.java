package com.pingan.kdownload;

/**
 * 支持断点的下载监听
 */
public interface KDownloadListener2 {
    /**
     * 下载进度回调
     */
    void onProgress(long currentOffset, long totalLength);

    /**
     * 下载完成
     */
    void onSuccess(KDownloadResultData resultData);

    /**
     * 下载失败
     */
    void onFailure(KDownloadResultData resultData);
}
