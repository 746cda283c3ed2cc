/*
 * Fetches ads for a list of booth codes in one request and hands each booth's result to whoever
 * asks, before or after the response arrives. loadBoothAd answers at once from matchedAds when
 * loaded is true, or parks the callback in callbacks until onSuccess delivers. requestAds calls
 * reset first, which drops any callback parked earlier. Callers must therefore register after
 * calling requestAds.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthHomeAdRequests {

    private final Map<String, ADNewModel.Api_ADROUTER_AdMatched> matchedAds;
    /**
     * One callback per booth code; a second loadBoothAd for the same code before loading replaces
     * the first.
     */
    private final Map<String, OnHealthHomeAdResultCallback> callbacks;
    private final List<String> boothCodes;
    private final ADApiRequest apiRequest;
    private boolean loaded;

    public HealthHomeAdRequests(Context context, String... boothCodes) {
        matchedAds = new HashMap<>();
        callbacks = new HashMap<>();
        this.loaded = false;
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.boothCodes = Arrays.asList(boothCodes);
        this.apiRequest = new ADApiRequest(context);
    }

    public HealthHomeAdRequests(Context context) {
        // Default booth codes fetched when no list is given.
        this(context, "MP009",
                "MP001",
                "MP025",
                "MP007",
                "MP028",
                "MP029",
                "MP030");
    }

    public void requestAds() {
        reset();
        apiRequest.request(this.boothCodes, new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse adResponse) {
                // Each non-empty configured code gets an entry, and any waiting callback for it
                // fires in list order.
                for (String code : boothCodes) {
                    if (!TextUtils.isEmpty(code)) {
                        ADNewModel.Api_ADROUTER_AdMatched ad = ADUtils.filterADData(code, adResponse);
                        matchedAds.put(code, ad);
                        OnHealthHomeAdResultCallback callback = callbacks.get(code);
                        if (callback != null) {
                            callback.onAdMatched(ad);
                        }
                    }
                }
                // Set only after the loop, so a loadBoothAd made from inside a callback during
                // delivery is parked and not answered by this response.
                loaded = true;
            }

            // On error nothing is delivered and loaded stays false, so later loadBoothAd calls
            // keep parking their callbacks.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * 获取指定booth的广告
     */
    public void loadBoothAd(String boothCode, OnHealthHomeAdResultCallback callback) {
        if(boothCode == null || callback == null) return;
        //如果广告请求已经返回了结果
        if(loaded) {
            // A booth code that was not in the request list gets null.
            callback.onAdMatched(matchedAds.get(boothCode));
        } else {
            callbacks.put(boothCode, callback);
        }
    }

    /**
     * Pending callbacks are dropped without being called.
     */
    public void reset() {
        matchedAds.clear();
        callbacks.clear();
        this.loaded = false;
    }

    public interface OnHealthHomeAdResultCallback {

        void onAdMatched(ADNewModel.Api_ADROUTER_AdMatched adMatched);
    }
}
