/*
 * A serializable record of one showcase: serialNo, texts and pictures. operation and
 * operationContent say what a tap runs, and extendFieldInfos adds RCExtendFieldInfo pairs.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One operated item of a booth: its picture, texts and the link or operation a tap runs.
 */
public class RCShowcase implements Serializable {
    public String title;
    public String summary;
    public String imgUrl;
    public String subImgUrl;
    public int serialNo;
    public String operation;
    public String operationContent;
    public String bizCode;
    public String boothContent;
    public String adCode;
    public long specificUserId;
    public List<RCExtendFieldInfo> extendFieldInfos;
}
