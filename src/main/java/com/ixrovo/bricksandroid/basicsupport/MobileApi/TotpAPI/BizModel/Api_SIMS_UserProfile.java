/*
 * Plain Gson model; absent numbers stay 0 and absent strings stay null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The user's profile as the gateway keeps it.
 */
public class Api_SIMS_UserProfile {
    public long userId;
    public String nick;
    public String imgUrl;
    public String mobile;
}
