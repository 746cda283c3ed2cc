// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
