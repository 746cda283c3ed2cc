/*
 * Turns an ad request result into an OnAdShowListener callback. It reports only whether
 * ADUtils.checkValid found a valid ad for the view's booth code. The listener and view fields are
 * set by package code, and view must be set whenever listener is, because onSuccess dereferences
 * it.
 */
package com.ixrovo.advertmodule.newData.banner;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

class MainHealthTopBarViewResultListener implements OnADResultListener {

    MainHealthTopBarView.OnAdShowListener listener;
    MainHealthTopBarView view;

    @Override
    public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
        if (listener != null) {
            ADNewModel.Api_ADROUTER_AdMatched info = ADUtils.checkValid(view.getBoothCode(), response);
            listener.onAdChecked(info != null);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (listener != null) {
            listener.onAdError(errorMessage);
        }
    }
}
