/*
 * Replaces the no-argument startLoading with a call to the superclass's startLoading that takes an
 * OnADResultListener. That call's success or error becomes a single visible flag for the one
 * listener set from outside.
 */
package com.pingan.papd.ui.views.hmp;

import android.content.Context;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.banner.MedicalTopVipViewNew;

/**
 * The enterprise top banner: the ads of its booth, telling its listener after each load whether it
 * has one to show.
 */
public class EnterPriseTopBannerView extends MedicalTopVipViewNew {
    /**
     * Holds at most one listener: setting another replaces it, and setting null turns reporting
     * off.
     */
    private OnViewVisibleChangeListener visibleChangeListener;

    public EnterPriseTopBannerView(Context context) {
        super(context);
    }

    public void setOnViewVisibleChangeListener(OnViewVisibleChangeListener listener) {
        visibleChangeListener = listener;
    }

    @Override
    public void startLoading() {
        startLoading(new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse body) {
                // Any successful answer counts as visible, because the body is not inspected here.
                notifyVisible(true);
            }

            @Override
            public void onError(String errorMessage) {
                notifyVisible(false);
            }
        });
    }

    private void notifyVisible(boolean visible) {
        // Results that arrive before a listener is set are dropped and not replayed.
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibleChange(visible);
        }
    }

    public interface OnViewVisibleChangeListener {
        void onVisibleChange(boolean visible);
    }
}
