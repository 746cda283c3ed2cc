/*
 * Adds the channel, the lock time, the new-registration flag and the merge ticket to the base
 * login tokens.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * A papaver login's answer, which also tells whether the user is a guest.
 */
public class Api_PAPAVER_LoginResp extends Api_PAPAVER_BaseLoginResp {
    public boolean guest;
    public String channelName;
    public int channelId;
    public long lockTime;
    public boolean newlyReg;
    public String mergeTicket;
}
