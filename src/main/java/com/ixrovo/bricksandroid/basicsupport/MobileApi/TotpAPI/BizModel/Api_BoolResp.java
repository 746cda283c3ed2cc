/*
 * Gson target for a boolean answer; value stays false when the field is absent.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * A yes/no answer; methodname is set by the request class that asked.
 */
public class Api_BoolResp {
    public boolean value;
    public String methodname;
}
