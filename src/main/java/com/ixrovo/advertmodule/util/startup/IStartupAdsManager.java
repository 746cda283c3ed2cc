/*
 * Splits the launch ad into steps. requestAds fetches an ad ahead of time and stores it;
 * requestStartupAd later answers through OnStartupAdListener; createAdView turns that answer into
 * a StartupAdsRlView whose events come back through IStartupCallback. The model and full-screen
 * flag delivered by onResult are the same two values createAdView takes besides the Activity.
 */
package com.ixrovo.advertmodule.util.startup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * The launch-screen ad: fetched ahead of time, asked for at launch and shown in its own view.
 */
public interface IStartupAdsManager {

    /**
     * Events of a shown launch ad.
     */
    interface IStartupCallback {
        /** The ad ended: its time ran out or the user skipped it. */
        void onClose();

        /** The user tapped the ad; clickUrl is its landing page. */
        void onClick(View view, ADNewModel.Api_ADROUTER_Creative creative, String clickUrl);
    }

    /**
     * The answer to requestStartupAd: the ad to show, or null when there is none.
     */
    interface OnStartupAdListener {
        /**
         * A null model means no ad, and in that case isFullScreen carries no meaning.
         */
        void onResult(ADNewModel.Api_ADROUTER_AdMatched model, boolean isFullScreen);
    }

    /** Fetches the launch ad for the next start and keeps it. */
    void requestAds(Context context);

    /** Answers with the launch ad to show now. */
    void requestStartupAd(Context context, double latitude, double longitude, OnStartupAdListener listener);

    StartupAdsRlView createAdView(Activity activity, ADNewModel.Api_ADROUTER_AdMatched ad, boolean isFullScreen);
}
