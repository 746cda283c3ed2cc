/*
 * A vertical LinearLayout that inflates a layout with a title, a course list and more, empty and
 * arrow views. A controller is chosen by type: 3 picks the yoga controller and 2 picks the running
 * controller. The item count is passed to that controller through setIndex. refresh resets the
 * controller and then reloads it, and the nested Provider singleton builds the view from a model's
 * bizType and itemCount.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.widget.controller.BaseVerticalRecommendController;
import com.ixrovo.goodfit.sport.widget.controller.RunningVReccomendController;
import com.ixrovo.goodfit.sport.widget.controller.YogaVReccomendController;
import com.ixrovo.iwear.R;

public class VerticalRecommendView extends LinearLayout implements IRefreshView {

    TextView title;
    View more;
    View empty;
    View arrow;
    View titleContainer;

    ListView courseList;

    BaseVerticalRecommendController controller;

    /**
     * These defaults match the fallbacks used when reading the styled attributes in init.
     */
    int type = 3;
    int itemCount = 2;

    public VerticalRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public VerticalRecommendView(Context context) {
        this(context, null);
    }

    public VerticalRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflates the layout directly into this view, so the findViewById calls below look inside
        // it.
        inflate(context, R.layout.layout_sport_tab_train_vertical_recommend, this);
        courseList = (ListView) findViewById(R.id.courseList);
        // The title id comes from the com.ixrovo.scan R class, not from this module's R.
        title = (TextView) findViewById(com.ixrovo.scan.R.id.title);
        arrow = findViewById(R.id.arrow);
        more = findViewById(R.id.more);
        empty = findViewById(R.id.empty);
        titleContainer = findViewById(R.id.title_container);

        setOrientation(LinearLayout.VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalRecommendView, defStyleAttr, defStyleAttr);
        // setType must run before setItemCount, which needs a controller. With the default type 3,
        // a yoga controller is created here.
        setType(a.getInt(1, 3));
        setItemCount(a.getInt(0, 2));
        // The controller already matches the type at this point, so this call only resets the same
        // instance.
        updateController();
    }

    public void setType(int type) {
        // updateController runs even when the type is unchanged, so the controller is reset every
        // time.
        this.type = type;
        updateController();
    }

    public void setItemCount(int count) {
        itemCount = count;
        // A controller must exist here, and only types 2 and 3 create one.
        controller.setIndex(itemCount);
    }

    private void updateController() {
        if (controller != null) {
            controller.reset();
        }
        // For any other type, the previous controller is kept after its reset.
        if (type == 3) {
            if (controller == null || !(controller instanceof YogaVReccomendController)) {
                controller = new YogaVReccomendController(this);
            }
        } else if (type == 2) {
            if (controller == null || !(controller instanceof RunningVReccomendController)) {
                controller = new RunningVReccomendController(this);
            }
        }
    }

    @Override
    public void refresh() {
        // The reset comes before refresh so that the reload starts from a cleared state.
        controller.reset();
        controller.refresh();
    }

    public static final class Provider implements IProvider {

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
            // With no attributes, this starts at type 3 with 2 items, so a yoga controller exists
            // before setType swaps it for type 2.
            VerticalRecommendView recommendView = new VerticalRecommendView(parent.getContext());
            parent.addView(recommendView);
            recommendView.setType(model.bizType);
            // A zero or negative count keeps the default of 2.
            if (model.itemCount > 0) {
                recommendView.setItemCount(model.itemCount);
            }
            return recommendView;
        }
    }
}
