package com.pingan.kdownload;

/**
 * 下载器
 */
public interface IKDownload {
    /**
     * 启动下载
     */
    void start();

    /**
     * 暂停下载
     *  @return 成功暂停
     */
    boolean pause();

    /**
     * 恢复下载
     *
     * @return boolean 成功恢复状态
     */
    boolean resume();

    /**
     * 取消下载
     */
    void cancel();
}
