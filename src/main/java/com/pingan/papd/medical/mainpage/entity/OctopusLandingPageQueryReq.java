/*
 * Request for a landing-page query, built by chaining a page code and a snapshot, then turned into
 * JSON by GsonUtil through toJson, which reads the package-private fields.
 */
package com.pingan.papd.medical.mainpage.entity;

import com.ixrovo.support.util.GsonUtil;

public class OctopusLandingPageQueryReq {

    String pageCode;

    long snapshot;

    public static OctopusLandingPageQueryReq newOne() {
        return new OctopusLandingPageQueryReq();
    }

    public OctopusLandingPageQueryReq setPageCode(String pageCode) {
        this.pageCode = pageCode;
        return this;
    }

    public OctopusLandingPageQueryReq setSnapShot(long shapshot) {
        this.snapshot = shapshot;
        return this;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
