/*
 * Declares an image ad view that registers itself with the auto-exposure service from
 * ServiceManager while it is being constructed. The listener it registers calls imageShowEvent
 * whenever the service fires event. Both shorter constructors chain to the three-argument one, so
 * registration happens however the view is created.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.healthmodulebridge.ServiceManager;

/**
 * 贴底瀑布流广告
 */
@SuppressWarnings("unused")
public class BottomWaterFallFlowAdInnerView extends AdsImageView {
    public BottomWaterFallFlowAdInnerView(Context context) {
        this(context, null);
    }

    public BottomWaterFallFlowAdInnerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomWaterFallFlowAdInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration runs once per instance, inside the constructor. The two true flags are
        // passed through as written, and their effect is set by the exposure service.
        ServiceManager.get().getAutoExposureService().register(this, new AutoExposureListener() {
            @Override
            public void event() {
                imageShowEvent();
            }
        }, true, true);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    @Override
    protected String getBoothCode() {
        return null;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
