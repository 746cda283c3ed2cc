/*
 * A request holder with public fields: only sceneCode has a chained setter, and newOne starts
 * every field at null or zero.
 */
package com.pingan.papd.medical.mainpage.entity;

/**
 * Parameters of headline.getRecommendInfoList.
 */
public class HeadLineReq {
    public String appCode;
    public String pageCode;
    public String routeCode;
    public String sceneCode;
    public long channelId;
    public int pageSize;

    public static HeadLineReq newOne() {
        return new HeadLineReq();
    }

    public HeadLineReq setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
        return this;
    }
}
