/*
 * Shows one ad booth's image in a frame that starts hidden and becomes visible only when a load
 * through the shared request object yields data the image accepts. The host must call startLoading
 * after construction. It must also forward its list's scroll state to onScrollStateChanged, whose
 * animation runs only while the frame is visible.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

/**
 * The floating "get money" ad of the health home page (MP007 booth), hidden while no ad matches;
 * while the list scrolls it moves half aside and fades, and comes back when the list stops.
 */
public class JigGetMoneyView extends FrameLayout {
    private static final String BOOTH_CODE = "MP007";
    private AdsImageView imageView;

    public JigGetMoneyView(Context context) {
        this(context, null);
    }

    public JigGetMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This may be null. The frame then stays empty and hidden, and startLoading returns at
        // once.
        imageView = ADUtils.getImageView(context, BOOTH_CODE);
        if (imageView != null) {
            addView(imageView);
        }
        setVisibility(GONE);
    }

    public void startLoading(HealthHomeAdRequests adRequests) {
        if (adRequests == null || imageView == null) {
            return;
        }
        adRequests.loadBoothAd(BOOTH_CODE, new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
            @Override
            public void onAdMatched(ADNewModel.Api_ADROUTER_AdMatched adMatched) {
                // The image view's own result decides visibility, so a match it rejects keeps the
                // frame hidden.
                setVisibility(imageView.setADData(adMatched, true) ? VISIBLE : GONE);
            }
        });
    }

    /** 0: the list stopped; 1 dragging, 2 settling. */
    public void onScrollStateChanged(int newState) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        boolean scrolling = newState != 0;
        // While scrolling, the view slides right by half its own width and drops to half opacity.
        // Each new state starts a 200 ms animation from wherever the previous one stopped.
        animate().translationX(scrolling ? getWidth() / 2f : 0f).alpha(scrolling ? 0.5f : 1f).setDuration(200).start();
    }
}
