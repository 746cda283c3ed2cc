/*
 * Describes one recorded audio file for a phase goal and derives a local file name from its URL
 * the first time it is asked for.
 */
package com.ixrovo.goodfit.run.model;

import android.text.TextUtils;

import com.pingan.fdownload.util.FileDownloadUtils;

/**
 * 课程录制音频模型
 */
public class XSPORT_PhaseRecordingVO {
    public int goalType ;
    public int goalValue ;
    public boolean deleted ;
    public String fileUrl ;
    private String fileName ;
    public String md5 ;
    public long fileSize ;
    public long downloadedSize ;
    public String filePath ;

    public String getFileName() {
        if(TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl)){
            String realFileName = FileDownloadUtils.generateFileName(fileUrl);
            int startSpo = fileUrl.lastIndexOf('/');
            int endSpo = fileUrl.lastIndexOf('.');
            // 保留地址中最后一段的扩展名
            if(endSpo >startSpo){
                realFileName = realFileName + fileUrl.substring(endSpo);
            }
            fileName = realFileName;
        }
        return fileName;
    }
}
