// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
    public String packageName;
}
