/*
 * Home page widget that shows one ad banner for booth MP025, fed by a shared HealthHomeAdRequests.
 * When the banner reports data, a transparent gap view is added below it. startLoading registers
 * with the requests object only for non-cached loads, and the callback fills the banner and
 * toggles the gap view. The lifecycle and setBoothData hooks do nothing.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.banner.AdsBannerView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;

import java.util.List;

public class HomePageMidMarketView extends LinearLayout implements HealthBaseWidgetInterface {

    private AdsBannerView bannerView;
    private HealthHomeAdRequests adRequests;

    public HomePageMidMarketView(Context context, HealthHomeAdRequests adRequests) {
        super(context);
        this.setOrientation(VERTICAL);
        this.adRequests = adRequests;
        // The banner is built for the same booth that startLoading requests, both via
        // getBoothCode, so an override changes both.
        bannerView = ADUtils.getBannerView(context, getBoothCode());
        bannerView.setSPMKeyPartA("app");
        bannerView.setSPMKeyPartB("hthmain");
        addView(bannerView);
    }

    /**
     * The attribute-set constructors leave bannerView and adRequests null, so a non-cached
     * startLoading needs the two-argument constructor.
     */
    public HomePageMidMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageMidMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setBoothData(List<RCBooth> booths, boolean isFromCache) {
    }

    @Override
    public void startLoading(boolean isFromCache) {
        // Cached loads make no request; only a fresh load registers a callback.
        if (!isFromCache) {
            adRequests.loadBoothAd(getBoothCode(), new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
                @Override
                public void onAdMatched(ADNewModel.Api_ADROUTER_AdMatched adMatched) {
                    // The boolean returned by setADData decides whether the gap line is shown.
                    boolean ads = bannerView.setADData(adMatched,true);
                    updateGapLine(ads);
                }
            });
        }
    }

    private void updateGapLine(boolean showLine) {
        // The tag marks the gap line so repeated callbacks find and reuse one instance instead of
        // adding duplicates.
        View gapLine = findViewWithTag("jia_mid_market_banner_line");
        if (showLine) {
            if (gapLine == null) {
                // Inflated against this view for layout params but not attached, then added once
                // with the tag set.
                gapLine = LayoutInflater.from(getContext()).inflate(R.layout.widget_gap_transparent,this,false);
                gapLine.setTag("jia_mid_market_banner_line");
                addView(gapLine);
            }
        } else {
            if (gapLine != null) {
                removeView(gapLine);
            }
        }
    }

    /**
     * Protected so a subclass can show a different booth.
     */
    protected String getBoothCode() {
        return "MP025";
    }
}
