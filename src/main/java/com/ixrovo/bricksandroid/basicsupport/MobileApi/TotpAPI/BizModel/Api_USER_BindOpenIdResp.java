/*
 * Gson model of three flat fields; absent flags read as false.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The answer to binding a third-party account to the user.
 */
public class Api_USER_BindOpenIdResp {
    public boolean isSuccess;
    public boolean isBinded;
    public long userId;
}
