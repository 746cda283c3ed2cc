/*
 * Shows a white recommendation strip built on the base course section; its list is filled by a
 * controller chosen from a numeric type, where 1 selects ExercisesHRecommendController and 2
 * selects RunningHRecommendController. The type comes from a styleable attribute at construction
 * or from setType. Each change disposes the current controller's subscription, then gives the list
 * that controller's adapter. The nested Provider builds one of these views inside a parent and
 * sets its type from a SportModel's bizType.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.widget.controller.BaseHorizontalRecommendControler;
import com.ixrovo.goodfit.sport.widget.controller.ExercisesHRecommendController;
import com.ixrovo.goodfit.sport.widget.controller.RunningHRecommendController;
import com.ixrovo.iwear.R;

public class HorizontalRecommendView extends BaseHorizontalSportCourse implements IRefreshView {

    public HorizontalRecommendView(Context context) {
        this(context, null);
    }

    public HorizontalRecommendView(Context context,
                                   @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigned only by updateController; it is still null while the base constructor runs, which
     * is why getAdapter returns null then.
     */
    BaseHorizontalRecommendControler controller;
    /**
     * This initialiser runs after the base constructor, just before this constructor's initView
     * call.
     */
    int type = 1;
    public HorizontalRecommendView(Context context,
                                   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base setup, so dividerView and recyclerView already exist here.
        initView(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);
        dividerView.setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        recyclerView.setMinimumHeight(dpToPx(153));
        // INVISIBLE keeps the list's layout space, so the 153 dp minimum height holds while the
        // list is hidden.
        recyclerView.setVisibility(INVISIBLE);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalRecommendView, defStyleAttr, defStyleRes);
        // Reads the first attribute of the HorizontalRecommendView styleable, defaulting to type
        // 1.
        type = ta.getInt(0, 1);
        updateController();
    }

    public void setType(int newType) {
        type = newType;
        updateController();
    }

    /**
     * A new controller is made only when the type needs a different class. For the same class the
     * old controller is kept, though its subscription is still disposed. Any type other than 1 or
     * 2 leaves the current controller in place.
     */
    private void updateController() {
        if (controller != null) {
            controller.disposeSubscription();
        }
        if (type == 1) {
            if (controller == null || !(controller instanceof ExercisesHRecommendController)) {
                controller = new ExercisesHRecommendController(this);
            }
        } else if(type == 2) {
            if (controller == null || !(controller instanceof RunningHRecommendController)) {
                controller = new RunningHRecommendController(this);
            }
        }
        // The adapter is re-attached on every call, even when the controller is reused.
        recyclerView.setAdapter(getAdapter());
    }

    @Override
    public void refresh() {
        // Disposes the pending subscription before asking the controller for fresh data.
        controller.disposeSubscription();
        controller.refresh();
    }

    @Override
    public HorizontalSportCourseAdapter getAdapter() {
        if (controller == null) {
            return null;
        }
        return controller.getAdapter();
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
            HorizontalRecommendView recommendView = new HorizontalRecommendView(parentView.getContext());
            parentView.addView(recommendView);
            // The constructor already built a type 1 controller, so setType either keeps it or
            // swaps it for the bizType's controller.
            recommendView.setType(model.bizType);
            return recommendView;
        }
    }
}
