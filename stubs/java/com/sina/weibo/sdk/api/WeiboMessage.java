// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api;

/** A message with one media object. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
