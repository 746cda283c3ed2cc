/*
 * Shows a white section built from the my-course layout, with its action row replaced by the
 * recent-actions layout and a ScrollableListView for the course list. A numeric type chooses the
 * controller: 3 selects YogaRecentController and 2 selects RunningRecentController. Each setType
 * disposes the current controller's subscription before choosing. refresh disposes again and asks
 * the controller to reload. The nested Provider creates one inside a parent and applies the
 * SportModel's bizType.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.widget.controller.BaseRencentController;
import com.ixrovo.goodfit.sport.widget.controller.RunningRecentController;
import com.ixrovo.goodfit.sport.widget.controller.YogaRecentController;
import com.ixrovo.iwear.R;

public class RecentView extends LinearLayout implements IRefreshView {
    ViewGroup actionsContainer;
    View frequentActionView;
    ScrollableListView courseList;

    BaseRencentController controller;
    /**
     * Defaults to 0, which matches no controller.
     */
    int type;
    public RecentView(Context context) {
        this(context, null);
    }

    public RecentView(Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentView(Context context,
                      @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.layout_sport_tab_train_my_course, this);
        findViewById(R.id.divider_line).setVisibility(GONE);
        actionsContainer = (ViewGroup) findViewById(com.ixrovo.scan.R.id.actions);
        setBackgroundColor(Color.WHITE);
        // Empties the actions container before inflating the recent-actions layout into it, so
        // that only those actions remain.
        actionsContainer.removeAllViews();
        inflate(context, R.layout.layout_sport_tab_train_recent_actions, actionsContainer);
        // Searched across the whole view, after the inflate above has added it.
        frequentActionView = findViewById(R.id.action_frequent);
        courseList = (ScrollableListView)findViewById(R.id.courseList);
        setOrientation(VERTICAL);
    }

    @Override
    public void refresh() {
        // Does nothing when setType was never called or the type was neither 2 nor 3, because
        // controller stays null.
        if (controller != null) {
            // Disposes the old subscription before the controller reloads.
            controller.disposeSubscription();
            controller.refresh();
        }
    }

    public void setType(int newType) {
        type = newType;
        updateController();
    }

    /**
     * A new controller is made only when the type needs a different class; other types keep the
     * current one. No adapter is set here.
     */
    private void updateController() {
        if (controller != null) {
            controller.disposeSubscription();
        }

        if (type == 3) {
            if (controller == null || !(controller instanceof YogaRecentController)) {
                controller = new YogaRecentController(this);
            }
        } else if(type == 2) {
            if (controller == null || !(controller instanceof RunningRecentController)) {
                controller = new RunningRecentController(this);
            }
        }
    }


    public static final class Provider implements IProvider {
        /**
         * Shared instance held by the Singleton wrapper, which builds it through create; the
         * private constructor keeps other code from making more.
         */
        public static Singleton<Provider> instance = new Singleton<Provider>() {
            @Override
            protected Provider create() {
                return newProvider();
            }

            protected Provider newProvider() {
                return new Provider();
            }
        };

        private Provider() {
        }

        @Override
        public IRefreshView createRefreshView(ViewGroup parentView, SportModel model) {
            RecentView recentView = new RecentView(parentView.getContext());
            parentView.addView(recentView);
            // Applied after the view is attached, so the controller is chosen once the view is
            // already in its parent.
            recentView.setType(model.bizType);
            return recentView;
        }
    }
}
