/*
 * buildIntent first resolves the address, looking it up in EnvWrapper only when the type is KEY,
 * then hands it to SchemeItem.getIntent; createIntent and getIntent make the same call.
 */
package com.pingan.utils;

import android.content.Intent;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * Intents that open one of the app's web pages: by KEY, the page's address is the EnvWrapper
 * entry of that name; by URL, the text is the address itself. The intent goes to the app's
 * scheme screen as a LINK_URL item.
 */
public class H5UrlUtil {

    public enum H5UrlKeyType {
        KEY, URL
    }

    public static Intent buildIntent(H5UrlKeyType type, String keyOrUrl) {
        String url = type == H5UrlKeyType.KEY ? EnvWrapper.getUrl(keyOrUrl) : keyOrUrl;
        // No context is passed, so the intent is built from the address and the LINK_URL kind
        // alone.
        return SchemeItem.getIntent(null, url, "LINK_URL");
    }

    public static Intent createIntent(H5UrlKeyType type, String keyOrUrl) {
        return buildIntent(type, keyOrUrl);
    }

    public static Intent getIntent(H5UrlKeyType type, String keyOrUrl) {
        return buildIntent(type, keyOrUrl);
    }
}
