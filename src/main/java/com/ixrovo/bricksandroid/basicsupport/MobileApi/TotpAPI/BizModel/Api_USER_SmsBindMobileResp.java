/*
 * upstreamSmsInfo stays null when the answer has no such object; the two flags still parse.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The answer to an SMS code asked for binding a mobile: whether the number is registered and
 * bound, and the upstream SMS to send instead.
 */
public class Api_USER_SmsBindMobileResp {
    public boolean isRegistered;
    public boolean isBinded;
    public Api_USER_UpstreamSmsInfo upstreamSmsInfo;
}
