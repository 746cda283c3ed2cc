/*
 * A serializable record of one booth. boothCode and code identify it, cornerInfoText and
 * cornerInfoType describe its corner mark, and showcases lists its RCShowcase items.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A booth of the resource centre: a place on a page and the showcases shown there.
 */
public class RCBooth implements Serializable {
    public String boothCode;
    public String code;
    public String name;
    public String summary;
    public String imgUrl;
    public String subImgUrl;
    public String businessUrl;
    public String boothContent;
    public String cornerInfoText;
    public int cornerInfoType;
    public boolean o2o;
    public List<RCShowcase> showcases;
}
