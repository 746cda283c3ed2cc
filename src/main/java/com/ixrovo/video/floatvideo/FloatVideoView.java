/*
 * Runs a floating player window over other screens. getSingleInstance builds the one view on the
 * application context and registers it as the float-view bridge's callback. show adds it to the
 * window manager and starts the video, and hide stops playback and removes it. The showing flag is
 * the shared state that keeps the view from being added twice or removed when it is absent. A tap
 * on the video goes to openVideoPage and a tap on the corner cross goes to hide.
 */
package com.ixrovo.video.floatvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixrovo.healthmodulebridge.BridgeManager;
import com.ixrovo.healthmodulebridge.businessbridge.floatviewutil.FloatViewCallBack;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.floatvideo.entity.SchemeVideoInfo;
import com.pingan.papd.utils.SchemeUtil;

/**
 * The small video window that floats over every screen (needs the overlay permission): plays the
 * link's video, a tap opens the video's page, the corner button closes it. One for the app; the
 * float-view bridge asks it whether it shows and hides it.
 */
public class FloatVideoView extends FrameLayout implements FloatViewCallBack {

    private static final String TAG = "FloatVideoView";
    private static FloatVideoView instance;

    private final WindowManager windowManager;
    private final VideoView videoView;
    private SchemeVideoInfo videoInfo;
    private boolean showing;

    public static synchronized FloatVideoView getSingleInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived window from holding an activity; the
            // bridge callback is set once, together with the instance.
            instance = new FloatVideoView(context.getApplicationContext());
            BridgeManager.get().getFloatVideoViewBridge().setCallBack(instance);
        }
        return instance;
    }

    private FloatVideoView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPage();
            }
        });
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        // 0x99000000 is black at about 60% opacity behind the white cross.
        close.setBackgroundColor(0x99000000);
        close.setTextSize(18);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide("close");
            }
        });
        // A 28 dp square, e.g. 84 pixels at density 3.
        int closeSize = dp(28);
        // TOP | END puts the cross in the top corner on the layout's end side, the right in
        // left-to-right layouts.
        addView(close, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
    }

    /** Shows the window (if it is not shown yet) and plays the video from its position. */
    public void show(Context context, SchemeVideoInfo info) {
        // The info is replaced first, so a tap opens the page of the latest video.
        videoInfo = info;
        if (!showing) {
            // A 200 × 120 dp window; from API 26 apps must use TYPE_APPLICATION_OVERLAY for such
            // windows, while older versions take TYPE_PHONE, and FLAG_NOT_FOCUSABLE leaves key
            // input to the screen beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(dp(200), dp(120),
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.BOTTOM;
            // With BOTTOM gravity, y lifts the window 80 dp above the bottom edge, at the end
            // side.
            params.y = dp(80);
            try {
                // Without the overlay permission addView throws; showing then stays false and
                // nothing plays.
                windowManager.addView(this, params);
                showing = true;
            } catch (RuntimeException e) {
                PajkLogger.d(TAG, "no overlay window: " + e);
                return;
            }
        }
        // Without a play address the window is shown but no new video starts.
        if (info != null && !TextUtils.isEmpty(info.playUrl)) {
            videoView.setVideoURI(Uri.parse(info.playUrl));
            if (info.position > 0) {
                // position is in ms; the cast to int holds up to about 24 days.
                videoView.seekTo((int) info.position);
            }
            videoView.start();
        }
    }

    /** Stops the video and takes the window away; the reason goes to the log. */
    public void hide(String reason) {
        // Hiding a window that is not shown does nothing, so removeView is only called for a view
        // that was added.
        if (!showing) {
            return;
        }
        PajkLogger.d(TAG, "hide " + reason);
        videoView.stopPlayback();
        windowManager.removeView(this);
        showing = false;
    }

    @Override
    public void hide() {
        // The bridge's hide logs an empty reason.
        hide("");
    }

    @Override
    public boolean isVisibility() {
        return showing;
    }

    private void openVideoPage() {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.clickUrl)) {
            SchemeUtil.openScheme(getContext(), null, videoInfo.clickUrl);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 28 dp at density 2.625 is
        // 73.5, giving 74.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
