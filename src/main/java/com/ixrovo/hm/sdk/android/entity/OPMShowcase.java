/*
 * A serializable record of one showcase with its number, texts and picture. extendFieldInfos adds
 * OPMExtendFieldInfo pairs, such as a button title or an unread mark.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One operated item of a medical page booth.
 */
public class OPMShowcase implements Serializable {
    public int serialNo;
    public String title;
    public String summary;
    public String imgUrl;
    public String operationContent;
    public List<OPMExtendFieldInfo> extendFieldInfos;
}
