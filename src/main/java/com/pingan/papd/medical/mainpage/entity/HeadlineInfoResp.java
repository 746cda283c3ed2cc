/*
 * A data-only holder for one headline entry, with public fields and no logic. Its videoInfo field
 * is typed directly as the view entity VVideoInfo rather than a response type.
 */
package com.pingan.papd.medical.mainpage.entity;

import com.pingan.papd.medical.mainpage.ventity.dnews.VVideoInfo;

import java.util.List;

/**
 * A headline entry of the gateway's headline lists.
 */
public class HeadlineInfoResp {
    public long id;
    public String strategy;
    public String title;
    public String summary;
    public List<String> images;
    public String headlineType;
    public String showType;
    public String accountUrl;
    public String avatar;
    public String nick;
    public String userInstructions;
    public String userDesc;
    public VVideoInfo videoInfo;
}
