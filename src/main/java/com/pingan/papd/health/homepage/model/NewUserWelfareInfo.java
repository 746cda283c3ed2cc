/*
 * Serializable holder for a new-user offer: images, an id, a countdown, button text, a link, and
 * product entries of the UserModuleInfo.ReSpuInfo type.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;
import java.util.List;

public class NewUserWelfareInfo implements Serializable {

    private static final long serialVersionUID = 2602362885160638240L;

    public String bgImg;

    public String specImg;

    public long specId;

    public long countDownSeconds;

    public String buttonText;

    public String jumpUrl;

    public List<UserModuleInfo.ReSpuInfo> spuInfoList;
}
