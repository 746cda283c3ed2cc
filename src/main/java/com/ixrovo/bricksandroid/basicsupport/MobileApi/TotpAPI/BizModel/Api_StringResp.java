/*
 * getFileUrls puts a JSON array of addresses, as text, into value.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * A text answer; methodname is set by the request class that asked.
 */
public class Api_StringResp {
    public String value;
    public String methodname;
}
