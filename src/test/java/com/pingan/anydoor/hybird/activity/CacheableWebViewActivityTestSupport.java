/*
 * Gives tests in other packages a plugin-opening Intent by delegating to
 * CacheableWebViewActivityTest with one fixed plugin page URL.
 */
package com.pingan.anydoor.hybird.activity;

import android.content.Intent;

/** Opens a plugin page the way the SDK does, for the tests of other packages. */
public class CacheableWebViewActivityTestSupport {
    public static Intent openPlugin(String uid) {
        return CacheableWebViewActivityTest.openPlugin(uid, "https://plugin.example/index.html");
    }
}
