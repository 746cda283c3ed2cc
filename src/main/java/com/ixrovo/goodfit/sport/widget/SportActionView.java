/*
 * A horizontal course strip for action training whose content comes from a controller chosen by
 * type: 1 picks the exercises controller and 2 picks the running controller. setType resets the
 * current controller and replaces it only when its class differs. It then passes on the visibility
 * callback and gives the controller's adapter to the inherited recyclerView. refresh resets the
 * controller and then reloads it. The nested Provider is a singleton factory that builds the view,
 * attaches it to a parent and sets its type from the model's bizType.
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
import com.ixrovo.goodfit.sport.widget.controller.BaseActionController;
import com.ixrovo.goodfit.sport.widget.controller.ExercisesActionController;
import com.ixrovo.goodfit.sport.widget.controller.IViewVisibleCallback;
import com.ixrovo.goodfit.sport.widget.controller.RunningActionController;
import com.ixrovo.iwear.R;

/**
 * 动作练习
 */
public class SportActionView extends BaseHorizontalSportCourse implements IRefreshView {

    /**
     * Matches the default used for the styled attribute in initView.
     */
    int type = 1;
    BaseActionController controller;
    IViewVisibleCallback visibleCallback;

    public SportActionView(Context context) {
        this(context, null);
    }

    public SportActionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    public SportActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This runs after the superclass constructor, and it relies on titleView and dividerView
        // already being set up there.
        titleView.setText("动作训练");
        dividerView.setVisibility(GONE);
        // Only the bottom padding is replaced, with the dp_15 dimension; the other sides keep
        // their values.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.dp_15));
        setBackgroundColor(Color.WHITE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SportActionView, defStyleAttr, defStyleAttr);
        // setType must come first because setCourseId calls the controller. Only types 1 and 2
        // create one, so any other type here leaves controller null.
        setType(a.getInt(0, 1));
        // getString returns null when the attribute is absent, and that null is passed on to the
        // controller unchanged.
        setCourseId(a.getString(1));
    }

    public void setType(int type) {
        // The current controller is reset on every call, even when the same type is set again.
        if (controller != null) {
            controller.reset();
        }
        this.type = type;
        if (type == 1) {
            // An existing controller of the right class is reused, so setting the same type keeps
            // that instance and only resets it.
            if (controller == null || !(controller instanceof ExercisesActionController))
                controller = new ExercisesActionController(this);
        } // 跑步
        else if (type == 2) {
            if (controller == null || !(controller instanceof RunningActionController))
                controller = new RunningActionController(this);
        }
        // For a type other than 1 or 2, the previous controller is kept after its reset, and the
        // adapter below stays the same.
        if (controller != null) {
            controller.setVisibilityCallback(visibleCallback);
        }
        // getAdapter returns null while there is no controller, which leaves the list without an
        // adapter.
        recyclerView.setAdapter(getAdapter());
    }

    public IViewVisibleCallback getCallback() {
        return visibleCallback;
    }

    /**
     * The callback is also stored so that a controller created later in setType receives it.
     */
    public void setCallback(IViewVisibleCallback visibleCallback) {
        this.visibleCallback = visibleCallback;
        if (controller != null) {
            controller.setVisibilityCallback(visibleCallback);
        }
    }

    public void setTitle(String title) {
        controller.setTitle(title);
    }

    public void setCourseId(String courseId) {
        controller.setCourseId(courseId);
    }

    @Override
    public void refresh() {
        // The reset comes before refresh so that the reload starts from a cleared state.
        controller.reset();
        controller.refresh();
    }

    @Override
    public HorizontalSportCourseAdapter getAdapter() {
        return controller == null ? null : controller.getAdapter();
    }

    public static final class Provider implements IProvider {

        /**
         * The anonymous Singleton supplies its create hook, which builds the single Provider
         * through the private constructor.
         */
        public static Singleton<Provider> instance = new Singleton<Provider>() {
            @Override
            protected Provider create() {
                return createInstance();
            }

            protected Provider createInstance() {
                return new Provider();
            }
        };

        private Provider() {
        }

        @Override
        public IRefreshView createRefreshView(ViewGroup parent, SportModel model) {
            // With no attributes, initView falls back to type 1 and creates an exercises
            // controller. setType below then resets it and, for bizType 2, replaces it with a
            // running controller.
            SportActionView sportActionView = new SportActionView(parent.getContext());
            parent.addView(sportActionView);
            sportActionView.setType(model.bizType);
            return sportActionView;
        }
    }
}
