/*
 * uid starts at -1, so an answer without a uid leaves -1 rather than 0. The token and channel
 * fields match those of the papaver login answer.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * A login's answer: the user, the user and web tokens with their expiry, and the account's state.
 */
public class Api_USER_LoginResp {
    public long uid = -1;
    public String token;
    public String webToken;
    public long expire;
    public String channelName;
    public int channelId;
    public long lockTime;
    public boolean newlyReg;
    public String mergeTicket;
    /** The account details that a Yizhangtong login brings along, kept as they come. */
    public Object mamcResp;
    /** The status code the answer came with, set by the request classes. */
    public int m_iCode;
}
