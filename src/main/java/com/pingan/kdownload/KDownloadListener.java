/*
 * Callback contract for the deprecated KDownload: progress as int sizes with total first, failure
 * with a message, and success with task id and local path.
 */
package com.pingan.kdownload;

@Deprecated
public interface KDownloadListener {
    /**
     * 下载进度回调
     */
    void onProgress(int totalSize, int downloadedSize);

    /**
     * 下载失败
     *
     * @param download
     * @param msg 返回信息
     */
    void onFailure(KDownloadData download, String msg);

    /**
     * 下载完成
     *
     * @param id 任务id
     * @param localPath 文件保存路径
     * @param download
     */
    void onSuccess(String id, String localPath, KDownloadData download);
}
