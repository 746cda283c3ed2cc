/*
 * Does the same as MainHealthTopBarViewResultListener for the medical top bar. It checks validity
 * against that view's booth code and reports through the OnAdShowListener interface of
 * MainHealthTopBarView. Nothing is reported while listener is null, and view must be set before a
 * successful result arrives.
 */
package com.ixrovo.advertmodule.newData.banner;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

class MainMedicalTopBarViewResultListener implements OnADResultListener {

    MainHealthTopBarView.OnAdShowListener listener;
    MainMedicalTopBarView view;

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
