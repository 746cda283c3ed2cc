/*
 * uid starts at -1, so a missing id can be told apart from user 0.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * A registration's answer: the new user with its tokens.
 */
public class Api_USER_RegisterResp {
    public long uid = -1;
    public String token;
    public String webToken;
    public long expire;
    public String channelName;
    public int channelId;
    public boolean guest;
    public int m_iCode;
}
