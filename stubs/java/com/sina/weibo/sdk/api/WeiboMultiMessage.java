// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api;

/** A message with text, an image and a media object. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
