/*
 * Pairs two HeadlineInfoResult values in one object; the constructor stores both references as
 * given, and the fields stay public and writable.
 */
package com.pingan.papd.medical.mainpage.entity;

import com.pingan.papd.medical.mainpage.entity.api.resp.HeadlineInfoResult;

/**
 * A headline page together with the short videos loaded beside it.
 */
public class HeadlineInfoMeger {
    public HeadlineInfoResult headlineInfoResult;
    public HeadlineInfoResult svideoResult;

    public HeadlineInfoMeger(HeadlineInfoResult headlineInfoResult, HeadlineInfoResult svideoResult) {
        this.headlineInfoResult = headlineInfoResult;
        this.svideoResult = svideoResult;
    }
}
