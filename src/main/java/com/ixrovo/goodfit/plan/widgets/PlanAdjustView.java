/*
 * Inflates a layout and forwards clicks on its inner hd_plan_adjust view to a listener given
 * through setOnClickListener, dropping any click that comes within 500 ms of the previous one.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovo.iwear.R;

public class PlanAdjustView extends RelativeLayout {
    private View.OnClickListener clickListener;
    private long lastClickTime;

    public PlanAdjustView(Context context) {
        this(context, null);
    }

    public PlanAdjustView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanAdjustView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastClickTime = 0;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_adjust, this, true);
        view.findViewById(R.id.hd_plan_adjust).setOnClickListener( v-> {
            long currentTime = SystemClock.uptimeMillis();
            if(currentTime - lastClickTime > 500) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
            }
            // Updated even for dropped clicks, so in a run of taps each under 500 ms apart only
            // the first gets through.
            lastClickTime = currentTime;
        });
    }

    /**
     * Stores the listener for the inner view instead of registering it on this layout, so taps
     * outside the inner view do not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
