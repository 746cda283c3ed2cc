/*
 * Result record that pairs the request's KDownloadData with the downloaded file path, download id
 * and error message. The setters return this, so a result is built in one chain, e.g.
 * KDownloadResultData.of(data).setFilePath(path).setDownloadId(id); any value not set stays null.
 */
package com.pingan.kdownload;

public class KDownloadResultData {

    private KDownloadData kDownloadData;
    private String filePath;
    private String downloadId;
    private String errorMsg;

    public KDownloadResultData(KDownloadData kDownloadData) {
        this.kDownloadData = kDownloadData;
    }

    /**
     * Same as the constructor; kDownloadData is stored exactly as given, including null.
     */
    public static KDownloadResultData of(KDownloadData kDownloadData) {
        return new KDownloadResultData(kDownloadData);
    }

    public KDownloadResultData setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public KDownloadResultData setDownloadId(String downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public KDownloadResultData setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public KDownloadData getKDownloadData() {
        return kDownloadData;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "KDownloadResultData{" +
                "kDownloadData=" + kDownloadData +
                ", filePath='" + filePath + '\'' +
                ", downLoadId='" + downloadId + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
