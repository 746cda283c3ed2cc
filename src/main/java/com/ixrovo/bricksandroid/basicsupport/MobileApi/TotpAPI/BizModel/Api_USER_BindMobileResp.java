/*
 * success stays false and mergeTicket stays null when the answer omits them.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The answer to binding a mobile: success, or the ticket for merging with the account that holds
 * the number.
 */
public class Api_USER_BindMobileResp {
    public boolean success;
    public String mergeTicket;
}
