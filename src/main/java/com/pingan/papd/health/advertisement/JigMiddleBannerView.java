/*
 * Wraps one banner for a single ad booth in a vertical layout that stays hidden until a booth load
 * succeeds. It follows the home page's widget contract: startLoading asks the shared request
 * object for the booth, and onPause and onResume stop and restart the banner's turning. Booth data
 * pushed in by the list is ignored.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.banner.AdsBannerView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;

import java.util.List;

/**
 * The middle banner floor (APP_HOME_MIDDLE): the page's MP001 ad booth as a turning banner,
 * hidden while no ad matches.
 */
public class JigMiddleBannerView extends LinearLayout implements HealthBaseWidgetInterface {
    private final AdsBannerView bannerView;
    private final HealthHomeAdRequests adRequests;

    public JigMiddleBannerView(Context context, HealthHomeAdRequests adRequests) {
        super(context);
        setOrientation(VERTICAL);
        this.adRequests = adRequests;
        // The banner is used without a null check here and in onPause and onResume.
        bannerView = ADUtils.getBannerView(context, "MP001");
        // Sets the first two parts of the banner's SPM key; the top banner sets the same pair.
        bannerView.setSPMKeyPartA("app");
        bannerView.setSPMKeyPartB("hthmain");
        addView(bannerView);
        setVisibility(GONE);
    }

    @Override
    public void startLoading(boolean isRetry) {
        if (adRequests == null) {
            return;
        }
        adRequests.loadBoothAd("MP001", new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
            @Override
            public void onAdMatched(ADNewModel.Api_ADROUTER_AdMatched adMatched) {
                // The frame is visible only when the banner accepts the matched data. isRetry is
                // not used.
                setVisibility(bannerView.setADData(adMatched, true) ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onPause() {
        bannerView.stopWork();
    }

    @Override
    public void onResume() {
        bannerView.startWork();
    }

    @Override
    public void setBoothData(List<RCBooth> data, boolean fromHttp) {
    }
}
