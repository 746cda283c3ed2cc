/*
 * Shows one ad booth as a banner whose booth code starts at the default and can be switched by the
 * floor's page info. The banner exists from the second constructor on, or once setJigTopBannerView
 * is called; until then, loading, pausing and resuming do nothing. Loading goes through a request
 * object, given in the constructor or later by setAdRequests. The frame's visibility follows
 * whether the banner accepts the matched ad.
 */
package com.pingan.papd.health.advertisement;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ixrovo.advertmodule.newData.banner.AdsBannerView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;

import java.util.List;

/**
 * The top banner floor (HEALTH_MAINPAGE_TOP_BANNER): the page's MP009 ad booth as a turning
 * banner. On its own it loads when the page starts it; inside the combined floor the banner view
 * is made on demand (setJigTopBannerView) and loaded there (loadStoppedAd).
 */
public class JigTopBannerView extends FrameLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    private static final String BOOTH_CODE = "MP009";
    private AdsBannerView bannerView;
    private HealthHomeAdRequests adRequests;
    /**
     * Current booth code. updateTitle may change it, and both a newly made banner and every load
     * use it.
     */
    private String adCode = BOOTH_CODE;

    public JigTopBannerView(Context context) {
        super(context);
    }

    public JigTopBannerView(Context context, HealthHomeAdRequests adRequests) {
        super(context);
        this.adRequests = adRequests;
        setJigTopBannerView(context);
    }

    public void setAdRequests(HealthHomeAdRequests adRequests) {
        this.adRequests = adRequests;
    }

    public AdsBannerView getJigTopBannerView() {
        return bannerView;
    }

    public void setJigTopBannerView(Context context) {
        bannerView = ADUtils.getBannerView(context, adCode);
        bannerView.setSPMKeyPartA("app");
        bannerView.setSPMKeyPartB("hthmain");
        // Clears any earlier banner, so a second call replaces the banner rather than stacking
        // another.
        removeAllViews();
        addView(bannerView);
    }

    /** The floor may name another ad booth (its adCode). */
    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        // Only a non-empty code that differs is taken, so repeated page info with the same code
        // does nothing. For example, adCode MP009 followed by page info naming MP009 leaves the
        // banner untouched.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.adCode) && !pageInfo.adCode.equals(adCode)) {
            adCode = pageInfo.adCode;
            if (bannerView != null) {
                // An existing banner switches booth in place; a banner made later is created with
                // the new code.
                bannerView.changeBoothCode(adCode);
            }
        }
    }

    /** Loads the ad the page's request brought (or will bring) for the booth. */
    public void loadStoppedAd() {
        if (adRequests == null || bannerView == null) {
            return;
        }
        adRequests.loadBoothAd(adCode, new HealthHomeAdRequests.OnHealthHomeAdResultCallback() {
            @Override
            public void onAdMatched(ADNewModel.Api_ADROUTER_AdMatched adMatched) {
                // Unlike the middle banner, this frame does not start hidden. It stays shown until
                // the first answer turns it off.
                setVisibility(bannerView.setADData(adMatched, true) ? VISIBLE : GONE);
            }
        });
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.startWork();
        }
    }

    @Override
    public void startLoading(boolean isRetry) {
        loadStoppedAd();
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.stopWork();
        }
    }

    @Override
    public void onResume() {
        resumeBanner();
    }

    @Override
    public void setBoothData(List<RCBooth> data, boolean fromHttp) {
    }
}
