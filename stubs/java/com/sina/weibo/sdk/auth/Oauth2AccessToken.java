// Stand-in for the Sina Weibo share SDK, which this build cannot have: no Weibo app is installed, so nothing is ever shared.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A Weibo access token with the time it runs out (ms). */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** expiresIn: seconds from now. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        setExpiresIn(expiresIn);
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken(bundle.getString("access_token"), bundle.getString("expires_in"));
        t.setUid(bundle.getString("uid"));
        t.setRefreshToken(bundle.getString("refresh_token"));
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /**
     * An empty, null, "0" or non-numeric expiresIn leaves expiresTime as it was; on a new token
     * that is 0, so isSessionValid stays false.
     */
    public void setExpiresIn(String expiresIn) {
        try {
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        } catch (NumberFormatException ignored) {
        }
    }
}
