// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api.share;

/** The Weibo app's answer: errCode 0 ok, 1 cancelled, 2 failed. */
public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
