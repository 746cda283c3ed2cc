/*
 * A card row that shows a city name, a content line and a right-side action text, and reports a
 * guide-exposure event once for each city object it shows. setCityInfo and setCityContent fill the
 * three text views. The exposure is attempted when the view attaches to a window, when city info
 * arrives while the view is already attached, and when the hosting activity resumes. The once-only
 * rule comes from the isEvent flag stored on the VCityInfoGW object itself, so a new city object
 * can be reported again. Lifecycle callbacks are registered on the application only when the
 * view's context is an Activity.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.VCityInfoGW;
import com.pingan.papd.medical.mainpage.ventity.dcwc.DCWidgetContentO2OCity;

import java.util.HashMap;
import java.util.Map;

public class MedicalO2OCityView extends RelativeLayout {
    private TextView cityText;
    private TextView contentText;
    private TextView rightDescText;
    private VCityInfoGW cityInfo;
    private ViewGroup layout;
    /**
     * Registered on the Application rather than the Activity, so it receives every activity's
     * events; the callbacks filter them by activityName.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Simple class name of the hosting activity; it stays null when the context is not an
     * Activity, and equalsIgnoreCase(null) then never matches.
     */
    private String activityName;

    public MedicalO2OCityView(Context context) {
        super(context);
        initViews();
    }

    public MedicalO2OCityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MedicalO2OCityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the lookups below search the children just inflated.
        inflate(getContext(), R.layout.mmp_o2o_view_layout, this);
        layout = (ViewGroup) ViewUtil.findView(this, R.id.mmp_o2o_layout);
        cityText = (TextView) ViewUtil.findView(this, R.id.tv_o2o_city);
        contentText = (TextView) ViewUtil.findView(this, R.id.tv_o2o_content);
        rightDescText = (TextView) ViewUtil.findView(this, R.id.tv_right_desc);

        registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matching is by simple class name, ignoring case, so any instance of the same
                // activity class triggers it. Returning to the page retries the exposure, and
                // trackGuideShow drops the retry if this city object was already reported.
                if (activity.getClass().getSimpleName().equalsIgnoreCase(activityName)) {
                    DLog.tag("MedicalO2OCityView").log("onActivityResumed-->"
                            + activity.getClass().getSimpleName());
                    trackGuideShow();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unregisters when an activity of the hosting class is destroyed, so the
                // Application stops holding this view through the callbacks.
                if (activity.getClass().getSimpleName().equalsIgnoreCase(activityName)) {
                    ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        };
        // The callbacks object is always created, but it is registered only for an Activity
        // context.
        if (getContext() instanceof Activity) {
            activityName = ((Activity) getContext()).getClass().getSimpleName();
            ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The exposure is retried on every attach; with no city info yet it returns without
        // reporting.
        trackGuideShow();
    }

    public void setCityInfo(VCityInfoGW cityInfo) {
        this.cityInfo = cityInfo;
        cityText.setText(cityInfo.name);
        // A non-null window token means the view is attached, so the exposure is reported now;
        // otherwise the next onAttachedToWindow attempts it.
        if (getWindowToken() != null) {
            trackGuideShow();
        }
    }

    public void setCityContent(DCWidgetContentO2OCity content) {
        // Null content, or an empty content or actionContent string, leaves the previous text in
        // place rather than clearing it.
        if (content != null) {
            if (!TextUtils.isEmpty(content.content)) {
                contentText.setText(content.content);
            }
            if (!TextUtils.isEmpty(content.actionContent)) {
                rightDescText.setText(content.actionContent);
            }
        }
    }

    // Reports the guide exposure once per city info
    private void trackGuideShow() {
        if (cityInfo == null) {
            return;
        }
        // When name or businessUrl is empty, nothing is sent and isEvent stays false, so a later
        // call with both fields filled can still report.
        if (TextUtils.isEmpty(cityInfo.name) || TextUtils.isEmpty(cityInfo.businessUrl)) {
            return;
        }
        if (cityInfo.isEvent) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("source", "medMain");
        map.put("city", cityInfo.name);
        map.put("jumpurl", cityInfo.businessUrl);
        EventHelper.onEvent(getContext(), "pajk_public_revolve_medo2o_guide_show",
                null, map);
        // Setting the flag after sending stops later resumes and re-attaches from reporting the
        // same city object twice.
        cityInfo.isEvent = true;
    }
}
