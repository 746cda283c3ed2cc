/*
 * Callback for an ad request; success carries the whole Api_ADROUTER_AdAppResponse, failure only a
 * message text.
 */
package com.ixrovo.advertmodule.newData;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Result of an ad request: the whole response on success, or the reason it failed.
 */
public interface OnADResultListener {

    void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response);

    void onError(String message);
}
