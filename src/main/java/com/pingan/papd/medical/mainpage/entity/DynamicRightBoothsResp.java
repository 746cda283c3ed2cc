/*
 * Holds the booth list as raw objects; DEFAULT leaves dynamicBooths null, so check identity before
 * reading the list.
 */
package com.pingan.papd.medical.mainpage.entity;

import java.util.List;

/**
 * The gateway's dynamic right booths, mapped into VDynamicRightBoothsResp.
 */
public class DynamicRightBoothsResp {
    /** stands for "nothing loaded"; compared by identity */
    public static final DynamicRightBoothsResp DEFAULT = new DynamicRightBoothsResp();

    public List<Object> dynamicBooths;
}
