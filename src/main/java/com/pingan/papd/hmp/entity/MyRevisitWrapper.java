/*
 * Extends the module page info with four revisit strings, exposed as public fields and as matching
 * getters.
 */
package com.pingan.papd.hmp.entity;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;

/**
 * The revisit reminder floor's module: its page info with the first revisit's department, time and
 * links.
 */
public class MyRevisitWrapper extends OPMMainPageInfo {

    /**
     * The fields are public and have no defaults, so any of them may be null and may be set
     * directly without the getters.
     */
    public String deptName;
    public String revisitTime;
    public String moreJumpUrl;
    public String visitDoctorJumpUrl;

    public String getDeptName() {
        return deptName;
    }

    public String getRevisitTime() {
        return revisitTime;
    }

    public String getMoreJumpUrl() {
        return moreJumpUrl;
    }

    public String getVisitDoctorJumpUrl() {
        return visitDoctorJumpUrl;
    }
}
