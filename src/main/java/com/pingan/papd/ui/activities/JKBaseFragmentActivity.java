/*
 * Base activity that listens for user-center broadcasts while it is in the foreground and can draw
 * under a transparent status bar. onResume registers the receiver and onPause removes it, with
 * receiverRegistered guarding against double registration or removal. Received intents are
 * forwarded to the application object when it is a BaseApplication. On Lollipop and newer, while
 * fullScreenEnabled is true, onStart and onResume lay the content out full screen and make the
 * status bar transparent.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixrovo.androidtools.PackageInfoUtil;
import com.ixrovo.eventanalysis.autoevent.activity.AutoEventFragmentActivity;
import com.pingan.BaseApplication;
import com.pingan.common.EventHelper;

/**
 * Activity的基类。主要用于广播接收。
 */
public class JKBaseFragmentActivity extends AutoEventFragmentActivity {

    /**
     * Tracks whether actionReceiver is currently registered, so onPause unregisters only after a
     * matching registration.
     */
    private boolean receiverRegistered = false;

    /**
     * Subclasses can set this to false before onStart to keep the normal status bar.
     */
    protected boolean fullScreenEnabled = true;

    /**
     * Calls the application object only when it is a BaseApplication; for any other Application
     * the broadcast is ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the no-active-device and credits actions have a branch; any other action in the
            // filter reaches onReceive and does nothing.
            if ("com.ixrovo.usercenter.action_no_active_device".equals(intent.getAction())) {
                final Application application = getApplication();
                if (application instanceof BaseApplication) {
                    ((BaseApplication) application).onBaseContextReady(JKBaseFragmentActivity.this);
                }
            } else if ("com.ixrovo.usercenter.action_notify_credits".equals(intent.getAction())) {
                final Application application = getApplication();
                if (application instanceof BaseApplication) {
                    ((BaseApplication) application).onIntentReceived(JKBaseFragmentActivity.this, intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on resume, alongside onStart, so the layout flag and bar color are set
        // when the activity returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fullScreenEnabled) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            applyImmersiveStatusBar(this);
        }
        /* 注册广播接收 */
        registerActionReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so broadcasts reach this
        // activity only while it is resumed.
        if (receiverRegistered) {
            unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
        // The analytics pause is recorded only when the whole app has left the foreground, not on
        // every screen change.
        if (!PackageInfoUtil.isAppForeground(getApplicationContext())) {
            EventHelper.onPause(this);
        }
    }

    @Override
    protected void onStart() {
        // Set before super.onStart so the window flags are in place as the activity becomes
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fullScreenEnabled) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            applyImmersiveStatusBar(this);
        }
        super.onStart();
    }

    /**
     * Lets the window draw the system bar background and clears translucent status, so the
     * transparent color set here takes effect.
     */
    protected void applyImmersiveStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fullScreenEnabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void registerActionReceiver() {
        // Guards against a second registration when onResume runs again without an onPause in
        // between.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter("com.ixrovo.usercenter.action_no_active_device");
        filter.addAction("com.ixrovo.usercenter.action_notify_credits");
        filter.addAction("com.ixrovo.usercenter.action_notify_message");
        // From Android 13 the not-exported flag is passed, so only broadcasts from this app reach
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

}
