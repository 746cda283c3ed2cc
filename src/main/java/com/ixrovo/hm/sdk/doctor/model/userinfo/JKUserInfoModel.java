package com.ixrovo.hm.sdk.doctor.model.userinfo;

/** Models of the user-info requests. */
public class JKUserInfoModel {

    /** The user's profile (sims.getUserProfile). */
    public static class Api_SIMS_UserProfile
            extends com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SIMS_UserProfile {
    }
}
