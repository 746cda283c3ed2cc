/*
 * Holds the response to uploading a run: the exercise id, badges reusing RunRecordInfo.BadgeInfo,
 * and two links.
 */
package com.ixrovo.goodfit.run.model;

import java.util.List;

/**
 * 上传跑步数据的结果
 * @see #exerciseId
 * @see #badgeList
 * @see #badgeUrl
 * @see #publishPostUrl
 */
public class UploadRunDataResult {
    public long exerciseId ;
    public List<RunRecordInfo.BadgeInfo> badgeList ;
    public String badgeUrl ;
    public String publishPostUrl ;

    @Override
    public String toString() {
        // String fields are printed in quotes, so a null shows as 'null'. badgeList prints through
        // the list's own toString.
        return "UploadRunDataResult{" + "exerciseId=" + exerciseId
                + ", badgeList=" + badgeList
                + ", badgeUrl='" + badgeUrl + '\'' + ", publishPostUrl='" + publishPostUrl + '\''
                + '}';
    }
}
