/*
 * Gets the ad for booth SP002 through one shared instance. requestAds fetches an ad ahead of time
 * and keeps it as JSON in shared preferences. requestStartupAd first reads that kept ad back and,
 * when its first creative is in its time window, answers without a request; otherwise it asks the
 * server with the device location. On every path the listener hears exactly once, with null and
 * false when there is no usable ad, and createAdView then builds the view that shows the ad.
 */
package com.ixrovo.advertmodule.util.startup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.Collections;

/**
 * Launch ads of booth SP002. requestAds (at home start) fetches the ad and keeps it for the next
 * launch; requestStartupAd answers at once with the kept ad while it is in its time window, and
 * otherwise asks the ad server.
 */
public class StartupAdsManager implements IStartupAdsManager {

    /**
     * Booth code used by every request here and by StartupAdsItemView.
     */
    public static final String BOOTH_CODE = "SP002";
    /** Booth style of an ad that takes the whole screen. */
    public static final int STYLE_FULL_SCREEN = 16;

    private static final String PREF_FILE = "ad_model";
    private static final String PREF_KEY = "startup_ad";

    /**
     * Made when the class loads, so every caller shares one manager and one kept ad.
     */
    private static final StartupAdsManager INSTANCE = new StartupAdsManager();

    public static StartupAdsManager getInstance() {
        return INSTANCE;
    }

    private StartupAdsManager() {
    }

    @Override
    public void requestAds(final Context context) {
        new ADApiRequest(context).request(Collections.singletonList(BOOTH_CODE), new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                // Stores the ad that checkValid accepts, or an empty string when it accepts none,
                // so an outdated kept ad is cleared and the next launch asks the server. The time
                // window is not checked here but on every read in getKeptAd, so an ad kept before
                // its window opens is used once the window begins.
                ADNewModel.Api_ADROUTER_AdMatched ad = ADUtils.checkValid(BOOTH_CODE, response);
                SharedPreferenceUtil.saveString(context, PREF_FILE, PREF_KEY, ad == null ? "" : new Gson().toJson(ad));
            }

            @Override
            public void onError(String message) {
                // A failed fetch leaves the previously kept ad in place.
                ADUtils.adLog("startup ads request failed: " + message);
            }
        });
    }

    @Override
    public void requestStartupAd(Context context, double latitude, double longitude, final OnStartupAdListener listener) {
        // A kept ad that is in its window answers the listener synchronously, on the caller's
        // thread, with no network request.
        ADNewModel.Api_ADROUTER_AdMatched kept = getKeptAd(context);
        if (kept != null) {
            listener.onResult(kept, isFullScreen(kept));
            return;
        }
        new ADApiRequest(context).request(Collections.singletonList(BOOTH_CODE), null, latitude, longitude,
                new OnADResultListener() {
                    @Override
                    public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                        ADNewModel.Api_ADROUTER_AdMatched ad = ADUtils.checkValid(BOOTH_CODE, response);
                        // A fresh ad outside its time window counts as no ad, the same rule that
                        // getKeptAd applies to a kept one.
                        if (ad != null && !isInPeriod(ad.creatives.get(0), System.currentTimeMillis())) {
                            ad = null;
                        }
                        listener.onResult(ad, ad != null && isFullScreen(ad));
                    }

                    @Override
                    public void onError(String message) {
                        ADUtils.adLog("startup ad request failed: " + message);
                        // The listener is still answered, so the caller can go on without an ad.
                        listener.onResult(null, false);
                    }
                });
    }

    @Override
    public StartupAdsRlView createAdView(Activity activity, ADNewModel.Api_ADROUTER_AdMatched ad, boolean isFullScreen) {
        return new StartupAdsRlView(activity, ad, isFullScreen);
    }

    /**
     * The ad kept by requestAds, when its first creative is valid now.
     */
    private ADNewModel.Api_ADROUTER_AdMatched getKeptAd(Context context) {
        String json = SharedPreferenceUtil.getString(context, PREF_FILE, PREF_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            ADNewModel.Api_ADROUTER_AdMatched ad = new Gson().fromJson(json, ADNewModel.Api_ADROUTER_AdMatched.class);
            // JSON that cannot be parsed ends in null through the catch below; JSON without a
            // first creative ends in null here.
            if (ad == null || ad.creatives == null || ad.creatives.isEmpty() || ad.creatives.get(0) == null) {
                return null;
            }
            return isInPeriod(ad.creatives.get(0), System.currentTimeMillis()) ? ad : null;
        } catch (Exception e) {
            ADUtils.adLogError(e.toString());
            return null;
        }
    }

    /**
     * A creative without periods is always valid; otherwise now must fall in one of them.
     */
    static boolean isInPeriod(ADNewModel.Api_ADROUTER_Creative creative, long now) {
        if (creative.ext == null || creative.ext.periods == null || creative.ext.periods.isEmpty()) {
            return true;
        }
        for (ADNewModel.Api_ADROUTER_Period period : creative.ext.periods) {
            // Both ends are inclusive: a period from 1000 to 2000 matches now = 1000 and now =
            // 2000 but not 2001. Null entries in the list are skipped.
            if (period != null && period.startTime <= now && now <= period.endTime) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFullScreen(ADNewModel.Api_ADROUTER_AdMatched ad) {
        // A missing booth counts as not full screen.
        return ad.booth != null && ad.booth.style == STYLE_FULL_SCREEN;
    }
}
