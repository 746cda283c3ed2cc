/*
 * Shows a vertical home-page block made of a title and a grid card, and requests one ad position
 * when it first loads. It shows itself only when the ad response yields a valid match whose bound
 * grid has rows. startLoading without retry calls requestAd, and the success callback hands the
 * response to applyAdResponse, which binds the grid and sets visibility. updateTitle feeds page
 * info to the title on its own path, and setVisibility is overridden so both children follow the
 * container. Pause, resume and booth data do nothing here.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.HealthBaseWidgetInterface;
import com.pingan.papd.health.homepage.widget.HealthWidgetTitleInterface;

import java.util.ArrayList;
import java.util.List;

public class HealthManagerView extends LinearLayout implements HealthBaseWidgetInterface, HealthWidgetTitleInterface {
    private HealthManagerCustomTitle customTitle;
    private HealthManagerItemGridCardView gridCardView;

    public HealthManagerView(Context context) {
        super(context);
        initView(context);
    }

    public HealthManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Only this constructor sets vertical orientation, and it does so after inflation.
        setOrientation(VERTICAL);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout; the lookups below search this view and so must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.layout_health_manager_view, this, true);
        customTitle = ViewUtil.findView(this,R.id.health_manager_title);
        gridCardView = ViewUtil.findView(this,R.id.health_manager_card_view);
        // The grid's item width-height rate is fixed here, before any data is bound.
        gridCardView.setItemWidthHeightRate(1.7857143F);
    }

    @Override
    public void startLoading(boolean isRetry) {
        // A retry sends no request, so the ad is fetched only on a non-retry load call.
        if(!isRetry) {
            requestAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void requestAd() {
        List<String> pids = new ArrayList<String>();
        pids.add("MP024");
        final ADApiRequest adApiRequest = new ADApiRequest(getContext());
        // An error is ignored, so the widget keeps whatever visibility it already had.
        adApiRequest.request(pids, new OnADResultListener() {

            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse mData) {
                applyAdResponse(mData);
            }

            @Override
            public void onError(String message) {
            }
        });

    }

    private void applyAdResponse(ADNewModel.Api_ADROUTER_AdAppResponse mData) {
        // checkValid takes the matched entry for "MP024" out of the response; null means nothing
        // usable, so the whole block hides.
        ADNewModel.Api_ADROUTER_AdMatched result = ADUtils.checkValid("MP024", mData);
        if(result == null) {
            setVisibility(GONE);
            return;
        }
        // The block is made visible before binding and then corrected by hasRows, so a valid match
        // that binds no rows ends up GONE.
        setVisibility(VISIBLE);
        if(gridCardView != null) {
            gridCardView.bindData(result);
            boolean hasRows = gridCardView.hasRows();
            if(hasRows) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The same visibility is pushed to both children before the container; the child fields
        // stay null until initView has assigned them, hence the checks.
        if (customTitle!= null) {
            customTitle.setVisibility(visibility);
        }
        if (gridCardView != null) {
            gridCardView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setBoothData(List<RCBooth> data, boolean fromHttp) {

    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        if(customTitle != null) {
            customTitle.setTitleData(pageInfo);
        }
    }
}
