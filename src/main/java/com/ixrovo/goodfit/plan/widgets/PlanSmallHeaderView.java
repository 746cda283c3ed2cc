/*
 * A header bar holding a title and a settings button, each of which forwards its taps to a
 * listener the owner supplies. Both click handlers share lastClickTime. The title handler records
 * the time of every tap, while the settings handler only reads it, so a settings tap is dropped if
 * it comes within one second of the last title tap.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class PlanSmallHeaderView extends RelativeLayout {
    private TextView titleView;
    private TextView settingButton;

    private OnClickListener settingClickListener;
    private OnClickListener titleClickListener;
    /**
     * Uptime in milliseconds of the last title tap; starting at 0 lets the first tap through once
     * the device has been up for more than a second.
     */
    private long lastClickTime = 0;

    public PlanSmallHeaderView(Context context) {
        this(context, null);
    }

    public PlanSmallHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanSmallHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerViewLayout = inflater.inflate(R.layout.hd_plan_small_header, this, true);

        titleView = (TextView)headerViewLayout.findViewById(R.id.header_title);
        // Ignore title taps that follow the previous one within a second
        titleView.setOnClickListener((View view) -> {
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime > 1000) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(view);
                }
            }
            // Recorded even for a dropped tap, so steady tapping stays blocked; for taps at 5000,
            // 5800 and 6600 ms only the first reaches the listener, because each later gap is 800
            // ms.
            lastClickTime = now;
        });

        settingButton = (TextView) headerViewLayout.findViewById(R.id.btn_setting);
        // This handler compares against the shared timestamp but never updates it, so consecutive
        // settings taps are not spaced out from one another.
        settingButton.setOnClickListener((View view) -> {
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime > 1000) {
                if (settingClickListener != null) {
                    settingClickListener.onClick(view);
                }
            }
        });
    }

    public void setHeaderTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Both listeners are read only when a tap happens, so they can be set or replaced at any time,
     * and passing null stops the forwarding.
     */
    public void setOnSettingClickListener(OnClickListener listener) {
        settingClickListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleClickListener = listener;
    }
}
