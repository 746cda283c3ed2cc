/*
 * Banner view that can be kept from starting and that sizes its height from the screen width and
 * the banner scale. setStop sets a flag that startWork checks before calling the parent.
 * getSpecificHeight divides the usable width by getScaleValue and falls back to the parent height
 * on failure.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.advertmodule.newData.banner.HealthHomeTopView2;
import com.ixrovo.iwear.R;

public class CombineAdsBannerView extends HealthHomeTopView2 {

    /**
     * While true, startWork does nothing; setting it does not undo work already started.
     */
    private boolean stopped = false;

    public CombineAdsBannerView(Context context) {
        super(context);
    }

    public CombineAdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombineAdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStop(boolean stop) {
        this.stopped = stop;
    }

    @Override
    public void startWork() {
        if(!stopped) {
            super.startWork();
        }
    }

    //对外提供banner的缩放值
    public Float getScaleValueOut() {
        return getScaleValue();
    }

    //修改高度
    @Override
    protected int getSpecificHeight() {
        try {
            // Usable width is the screen width minus dp_12 on each side: if dp_12 is 36px, 1080px
            // with scale 2.0 gives (1080 - 72) / 2.0 = 504px.
            int screenWidth = mADContext.getResources().getDisplayMetrics().widthPixels;
            int margin = mADContext.getResources().getDimensionPixelOffset(R.dimen.dp_12) * 2;
            return (int) ((screenWidth-margin) / getScaleValueOut());
        } catch (Exception e) {
            return super.getSpecificHeight();
        }
    }
}
