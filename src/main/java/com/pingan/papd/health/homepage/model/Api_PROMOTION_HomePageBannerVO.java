/*
 * A plain serializable holder with only string fields. Numeric values such as expiredTime
 * therefore arrive as text and must be parsed before they are compared with a clock.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;

/**
 * The new-user task banner of the mall floor: its pictures, the task, its state ("10" to do,
 * "40" done) and when it ends (expiredTime, ms as text).
 */
public class Api_PROMOTION_HomePageBannerVO implements Serializable {
    public String floorTitle;
    public String floorTitleTFSKey;
    public String floorBgImgTFSKey;
    public String expiredTime;
    public String taskIconTFSkey;
    public String taskTitle;
    public String taskSubTitle;
    /**
     * Holds the state codes as strings, so a check written as "40".equals(status) also copes with
     * a null status.
     */
    public String status;
    public String taskButtonText;
    public String taskAction;
    public String taskDetailsTFSkey;
    public String taskDetailsAction;
}
