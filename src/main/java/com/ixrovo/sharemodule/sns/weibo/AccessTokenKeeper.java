/*
 * Saves the four fields of a Weibo Oauth2AccessToken in a private preferences file and rebuilds a
 * token from them. Both methods tolerate a null context.
 */
package com.ixrovo.sharemodule.sns.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token of this app in its preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "share_weibo_token";

    /**
     * Ignores null input. apply writes to disk asynchronously, but a read made right after it
     * already sees the new values.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // The expiry time is stored under expires_in and read back from the same key, so a write
        // followed by a read returns the same values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    /**
     * The kept token; an empty one when none was kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // Missing entries become empty strings and an expiry of 0, so a token that was never saved
        // reads as empty rather than null. A null context returns a fresh token without touching
        // preferences.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
