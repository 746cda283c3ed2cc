/*
 * Serializable settings holder that ADShakeManager decodes from JSON; equality compares all four
 * strings with TextUtils.equals, which accepts nulls.
 */
package com.pingan.anydoor.sdk.extramodule.shake.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The shake service's settings: whether its icon shows ("Y"), where ("0" bottom right, "1"
 * bottom left), its image and the page a shake opens.
 */
public class ShakeBean implements Serializable {
    public String showIcon;
    public String iconPosition;
    public String iconUrl;
    public String url;

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) gives false.
        if (!(o instanceof ShakeBean)) {
            return false;
        }
        ShakeBean other = (ShakeBean) o;
        return TextUtils.equals(showIcon, other.showIcon) && TextUtils.equals(iconPosition, other.iconPosition)
                && TextUtils.equals(iconUrl, other.iconUrl) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Hashing only url stays consistent with equals, because equal beans always have equal
        // urls; beans that differ only in the other fields share a hash.
        return url == null ? 0 : url.hashCode();
    }
}
