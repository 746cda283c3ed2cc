package com.ixrovo.hm.sdk.doctor.model.userinfo;

/** Gateway models of user.getOpenIdBindInfo (the channels bound to the signed-in user). */
public class JKUserGetOpenIdBindInfoModel {

    /** The reply of user.getOpenIdBindInfo. */
    public static class Api_USER_ChannelBindResp {
    }
}
