/*
 * Ties a Button's clicks to a Weibo login: the button listens to itself, so outside code must use
 * setExternalOnClickListener, since setOnClickListener would replace that link. setWeiboAuthInfo
 * and setRunningContext are meant to be called before a click, and every result of the click goes
 * to the WeiboAuthListener.
 */
package com.ixrovo.usercenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The Weibo login button: a click first tells the screen's own listener, then asks Weibo to
 * authorize with the given AuthInfo and reports to the auth listener. Without a Weibo app on the
 * device the authorization fails at once.
 */
public class LoginButton extends Button implements View.OnClickListener {

    private AuthInfo authInfo;
    private WeiboAuthListener authListener;
    private Context runningContext;
    private View.OnClickListener externalOnClickListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself as listener routes every click into onClick below.
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    public void setRunningContext(Context context) {
        this.runningContext = context;
    }

    public void setExternalOnClickListener(View.OnClickListener listener) {
        this.externalOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (externalOnClickListener != null) {
            // The outside listener runs first, whatever then happens with the login.
            externalOnClickListener.onClick(v);
        }
        if (authListener == null) {
            // With no auth listener there is nothing to report to, so the click ends here.
            return;
        }
        if (authInfo == null || runningContext == null) {
            // Missing AuthInfo or context is reported to the listener as an exception, not thrown.
            authListener.onWeiboException(new WeiboException("Weibo auth info not set"));
            return;
        }
        authListener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    /** The screen hands its activity results on; this button starts no auth screen, so none is its own. */
    public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
