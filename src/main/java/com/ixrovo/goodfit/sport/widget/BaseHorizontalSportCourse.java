/*
 * Builds a titled section whose body is a horizontal RecyclerView of course cards, inflated from a
 * shared layout. Every constructor ends in initView. initView finds the title, the actions
 * container, the divider and the list, gives the list a horizontal LinearLayoutManager and a
 * SpaceDividerItemDecoration, and attaches the adapter returned by getAdapter. Spacing and the
 * adapter come from overridable hooks that initView calls during construction, so a subclass
 * override runs before that subclass's own fields are assigned. The nested adapter shows a single
 * card and binds nothing until a subclass overrides bindViewHolder and getItemLayoutId.
 */
package com.ixrovo.goodfit.sport.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class BaseHorizontalSportCourse extends LinearLayout {
    /**
     * Children found in the inflated layout; subclasses reach them directly, for example to hide
     * the divider or resize the list.
     */
    protected TextView titleView;
    protected ViewGroup actionsContainer;
    protected View dividerView;

    protected RecyclerView recyclerView;
    public BaseHorizontalSportCourse(Context context) {
        this(context, null);
    }

    public BaseHorizontalSportCourse(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Truncates toward zero rather than rounding: a density of 2.75 and 153 dp give 420.75,
     * returned as 420.
     */
    protected int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (displayMetrics.density * dp);
        return px;
    }

    public BaseHorizontalSportCourse(Context context,
                                     @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, matching the three-argument super constructor.
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseHorizontalSportCourse(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflation must come first, because the lookups below search the children of the layout
        // just attached to this view.
        inflate(context, R.layout.layout_sport_common_course, this);
        titleView = (TextView) findViewById(com.ixrovo.scan.R.id.title);
        actionsContainer = (ViewGroup) findViewById(com.ixrovo.scan.R.id.actions);
        dividerView = findViewById(R.id.divider);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The header, footer and between-card widths are read once, here at construction, so later
        // changes to what those hooks return are not picked up.
        recyclerView.addItemDecoration(new SpaceDividerItemDecoration(context,
                0,
                isHeaderDividerEnabled(), isFooterDividerEnabled(),
                getHeaderDividerWidth(), getFooterDividerWidth(), getDividerWidth()));
        // A subclass getAdapter can return null at this point because the subclass's fields are
        // not set yet (HorizontalRecommendView does this), and then the list is left without an
        // adapter. getAdapter is called twice here, so the default implementation builds two
        // adapters and attaches the second.
        if (getAdapter() != null) {
            recyclerView.setAdapter(getAdapter());
        }
    }

    protected int getHeaderDividerWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    protected int getFooterDividerWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    /**
     * Overrides LinearLayout's getDividerWidth; here it is the gap between cards handed to the
     * decoration.
     */
    @Override
    public int getDividerWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    /**
     * Returns a fresh adapter on every call.
     */
    public HorizontalSportCourseAdapter getAdapter() {
        return new HorizontalSportCourseAdapter();
    }

    protected boolean isFooterDividerEnabled() {
        return true;
    }

    protected boolean isHeaderDividerEnabled() {
        return true;
    }

    /**
     * Caches the card's child views by id; an id missing from the item layout leaves that field
     * null.
     */
    public static class HorizontalSportCourseViewHolder extends ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public TextView descView;
        public ImageView bgImageView;

        public HorizontalSportCourseViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(com.ixrovo.scan.R.id.name);
            iconView = (ImageView) v.findViewById(com.ixrovo.scan.R.id.icon);
            descView = (TextView) v.findViewById(R.id.desc);
            bgImageView = (ImageView) v.findViewById(R.id.bgImage);
        }
    }

    /**
     * onBindViewHolder casts every holder to HorizontalSportCourseViewHolder, which holds as long
     * as inflateViewHolder keeps returning that type.
     */
    public static class HorizontalSportCourseAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindViewHolder((HorizontalSportCourseViewHolder)holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Delegates to the default, so every item has view type 0.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public HorizontalSportCourseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutId(), parent, false);
            return new HorizontalSportCourseViewHolder(v);
        }

        public int getItemLayoutId() {
            return R.layout.layout_sport_common_course_item;
        }

        /**
         * Empty hook; a subclass fills the card here.
         */
        public void bindViewHolder(HorizontalSportCourseViewHolder holder, int position) {

        }

        /**
         * Fixed at one item unless a subclass overrides it.
         */
        @Override
        public int getItemCount() {
            return 1;
        }
    }

}
