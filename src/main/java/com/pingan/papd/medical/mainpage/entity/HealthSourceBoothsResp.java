/*
 * Carries the categories as raw objects; DEFAULT keeps courseCategoryRespcList null, which sets it
 * apart from an empty loaded answer.
 */
package com.pingan.papd.medical.mainpage.entity;

import java.util.List;

/**
 * The gateway's health education categories, mapped into VHealthSourceBoothsResp.
 */
public class HealthSourceBoothsResp {
    /** stands for "nothing loaded"; compared by identity */
    public static final HealthSourceBoothsResp DEFAULT = new HealthSourceBoothsResp();

    public List<Object> courseCategoryRespcList;
}
