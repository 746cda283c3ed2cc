/*
 * uid starts at -1 and keeps that value when the answer has no uid field.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The tokens of a papaver (device or serial number) login.
 */
public class Api_PAPAVER_BaseLoginResp {
    public long uid = -1;
    public String token;
    public String webToken;
    public long expire;
}
