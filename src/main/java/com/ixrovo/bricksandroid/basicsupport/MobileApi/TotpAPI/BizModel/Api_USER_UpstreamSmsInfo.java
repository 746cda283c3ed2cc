/*
 * Nested inside the bind-mobile SMS answer; both fields stay null when absent.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * Where to text (upstreamSmsPhoneNumber) and what (smsContent) to log in by an upstream SMS.
 */
public class Api_USER_UpstreamSmsInfo {
    public String upstreamSmsPhoneNumber;
    public String smsContent;
}
