/*
 * Response carrying a member's base and extended info as two raw strings; nothing in this class
 * parses them, so callers must read their contents themselves.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.model;

import com.ixrovo.goodfit.usercenter.base.BaseResponse;

public class FamilyMemberModel2 extends BaseResponse {

    private String baseInfo;
    private String extendInfo;

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

}
