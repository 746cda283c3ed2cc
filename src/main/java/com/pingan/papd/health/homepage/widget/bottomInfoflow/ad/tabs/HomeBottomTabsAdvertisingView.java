/*
 * Stacks a subject ad view above a topic ad view, both created in the constructor and filled by
 * setData. Each part checks the response with its own static test and is hidden when the test
 * fails, so one response can show both parts, one or neither.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.tabs;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.subject.HomeBottomSubjectAdvertisingView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.topic.HomeBottomTopicAdvertisingView;

/**
 * The ad row at the top of an info-flow list: the subject ad and the topic ads of the ad
 * response, each shown only when the response holds it.
 */
public class HomeBottomTabsAdvertisingView extends LinearLayout {

    private final HomeBottomSubjectAdvertisingView subjectView;
    private final HomeBottomTopicAdvertisingView topicView;

    public HomeBottomTabsAdvertisingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Fills the parent's width and wraps its height, so hidden parts take no space.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subjectView = new HomeBottomSubjectAdvertisingView(context);
        topicView = new HomeBottomTopicAdvertisingView(context);
        addView(subjectView);
        addView(topicView);
    }

    /**
     * Binds the list's ad response (positionCode: the list's ad booth, whose response it is);
     * animate: the topic ads are rebuilt rather than reused.
     */
    public void setData(String positionCode, ADNewModel.Api_ADROUTER_AdAppResponse response, boolean animate) {
        if (HomeBottomSubjectAdvertisingView.isValidResponse(response)) {
            // The subject part is always bound without animation, whatever animate is.
            subjectView.bindResponse(response, false);
        } else {
            subjectView.setVisibility(GONE);
        }
        if (HomeBottomTopicAdvertisingView.isValid(response)) {
            // Only the topic part receives animate.
            topicView.setData3(response, animate);
        } else {
            topicView.setVisibility(GONE);
        }
    }
}
