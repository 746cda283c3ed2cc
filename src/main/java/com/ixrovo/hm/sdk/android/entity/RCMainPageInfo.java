/*
 * A serializable record of one floor: its texts and pictures, the businessUrl link, adCode and
 * specificUserId, and its own RCShowcase list. RCMainPageInfoList carries these records under
 * value.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A floor of the home page as the resource centre configures it (its code picks the floor).
 */
public class RCMainPageInfo implements Serializable {
    public String code;
    public String title;
    public String summary;
    public String imgUrl;
    public String subImgUrl;
    public String name;
    public String operationContent;
    public String businessUrl;
    public String boothContent;
    public String adCode;
    public long specificUserId;
    public boolean o2o;
    public List<RCShowcase> showcases;
}
