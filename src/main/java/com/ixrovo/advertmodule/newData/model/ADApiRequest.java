/*
 * Builds one ad-router query covering several booths at once, serialises it with Gson and sends it
 * through the shared NetworkService, then forwards the outcome to an OnADResultListener. The two
 * shorter request overloads fill in no keywords and zero coordinates, and both end in the full
 * one. Nothing outlives a call except the stored application context, so requests from different
 * callers share no state.
 */
package com.ixrovo.advertmodule.newData.model;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the ad router for the ads of a list of booths through the app's network service.
 */
public class ADApiRequest {

    /**
     * Method name passed to sendRequest for every query.
     */
    public static final String METHOD_QUERY_ADS = "adrouter.queryAds";

    /**
     * The application context is kept instead of the caller's, because the network callback may
     * outlive an Activity that made the request.
     */
    private final Context mContext;

    public ADApiRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public void request(List<String> boothCodes, OnADResultListener listener) {
        request(boothCodes, null, listener);
    }

    /**
     * @param keywords keywords every booth is matched against; null for none
     */
    public void request(List<String> boothCodes, List<String> keywords, OnADResultListener listener) {
        // Zero for both coordinates here, so this overload never passes a real position.
        request(boothCodes, keywords, 0, 0, listener);
    }

    /**
     * @param latitude  where the device is; 0 to use the last known position
     * @param longitude where the device is; 0 to use the last known position
     */
    public void request(List<String> boothCodes, List<String> keywords, double latitude, double longitude,
                        final OnADResultListener listener) {
        ADNewModel.Api_ADROUTER_AdAppRequest request = new ADNewModel.Api_ADROUTER_AdAppRequest();
        request.booths = new ArrayList<>();
        // A null booth list still sends a query, with an empty booths list.
        if (boothCodes != null) {
            for (String code : boothCodes) {
                // Every booth gets the same keyword list object, so keywords cannot differ per
                // booth through this method.
                request.booths.add(new ADNewModel.Api_ADROUTER_AdRequestBooth(code, keywords, null));
            }
        }
        request.device = new ADNewModel.Api_ADROUTER_Device(mContext, latitude, longitude);
        HashMap<String, String> params = new HashMap<>();
        // The whole request travels as one JSON string under the parameter name request.
        params.put("request", new Gson().toJson(request));
        ServiceManager.get().getNetworkService().sendRequest(mContext, METHOD_QUERY_ADS, params, 0,
                ADNewModel.Api_ADROUTER_AdAppResponse.class,
                new NetworkService.OnResponseListener<ADNewModel.Api_ADROUTER_AdAppResponse>() {
                    @Override
                    public void onComplete(boolean success, ADNewModel.Api_ADROUTER_AdAppResponse response,
                                           int code, String message) {
                        // With no listener the answer is dropped, although the request has still
                        // been sent.
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess(response);
                        } else {
                            // Failures are flattened to one string, for example code 404 with
                            // message Not Found gives "404: Not Found".
                            listener.onError(code + ": " + message);
                        }
                    }
                });
    }
}
