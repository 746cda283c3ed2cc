/*
 * Keeps the plan screen's top header in step with scrolling. In the smart and normal states, it
 * pins the layout's own header view by translating it down by the scroll offset. In the other
 * states, it shows a separate overlay header with a fixed title, transparent at the top and opaque
 * once scrolled. The fragment calls updateHeaderForState after each refresh so that
 * currentHeaderView points into the current layout.
 */
package com.ixrovo.goodfit.plan;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class PlanHeaderTools {
    PlanFragment fragment;
    NestedScrollView scrollView;
    FrameLayout headerContainer;
    View currentHeaderView;
    View iconView;
    TextView titleView;

    /**
     * Needs the fragment's view to exist already, so it is built in onActivityCreated.
     */
    PlanHeaderTools(PlanFragment fragment) {
        this.fragment = fragment;
        scrollView = (NestedScrollView) fragment.getView().findViewById(R.id.plan_fragment_view_root);
        headerContainer = (FrameLayout) fragment.getView().findViewById(R.id.headerTools);
        titleView = (TextView) headerContainer.findViewById(com.ixrovo.scan.R.id.title);
        iconView = headerContainer.findViewById(com.ixrovo.scan.R.id.icon);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (currentHeaderView != null) {
                    // Translating by scrollY cancels out the scroll, so the header stays at the
                    // top; Z 100 draws it above its siblings.
                    currentHeaderView.setTranslationY(scrollY);
                    currentHeaderView.setZ(100);
                } else {
                    float alpha = scrollY > 0 ? 1.0f : 0.0f;
                    headerContainer.setAlpha(alpha);
                }
            }
        });

    }

    public void updateHeaderForState(int state) {
        // Reset first so a header from a replaced layout is no longer moved by scrolling.
        currentHeaderView = null;
        headerContainer.setVisibility(View.GONE);
        if (state == PlanFragment.STATE_SMART) {
            currentHeaderView = scrollView.findViewById(R.id.smart_header);
        } else if (state == PlanFragment.STATE_NORMAL) {
            currentHeaderView = scrollView.findViewById(R.id.header_title);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            titleView.setText("训练计划");
            float alpha = scrollView.getScrollY() > 0 ? 1.0f : 0.0f;
            headerContainer.setAlpha(alpha);
        }
    }
}
