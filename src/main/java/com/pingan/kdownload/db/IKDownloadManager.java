package com.pingan.kdownload.db;

/**
 * @description: 下载的文件管理，主要用于保存下载的数据
 */
public interface IKDownloadManager {
}
