/*
 * Builds a titled section whose body is a horizontal RecyclerView of course cards, and does all
 * its wiring in the constructor. The constructor inflates the shared course layout, finds the
 * title, the actions container, the divider and the list, gives the list a horizontal
 * LinearLayoutManager and a SpaceDividerItemDecoration, and attaches the adapter returned by
 * getAdapter. Spacing and the adapter come from overridable hooks called during construction,
 * before any subclass's fields are set. The nested adapter shows one card and binds nothing until
 * a subclass overrides its hooks.
 */
package com.ixrovo.goodfit.sport.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class HorizontalSportCourse extends LinearLayout {
    protected TextView titleView;
    protected ViewGroup actionsContainer;
    protected View dividerView;

    RecyclerView recyclerView;

    /**
     * Every constructor takes an AttributeSet, which may be null; there is no context-only form.
     */
    public HorizontalSportCourse(Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSportCourse(Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the lookups below search the children of the layout
        // just attached.
        inflate(context, R.layout.layout_sport_common_course, this);
        titleView = (TextView) findViewById(com.ixrovo.scan.R.id.title);
        actionsContainer = (ViewGroup) findViewById(com.ixrovo.scan.R.id.actions);
        dividerView = findViewById(R.id.divider);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The three widths are read once here, so later changes to what the hooks return are not
        // picked up.
        recyclerView.addItemDecoration(new SpaceDividerItemDecoration(context,
                0,
                isHeaderDividerEnabled(), isFooterDividerEnabled(),
                getHeaderDividerWidth(), getFooterDividerWidth(), getDividerWidth()));

        // Attached without a null check, so an override of getAdapter must return an adapter.
        recyclerView.setAdapter(getAdapter());
    }

    protected int getHeaderDividerWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    protected int getFooterDividerWidth() {
        return getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    @Override
    public int getDividerWidth() {
        // Gap between cards passed to the decoration, taken from the dp_15 dimension.
        return getResources().getDimensionPixelSize(R.dimen.dp_15);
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
     * Caches the card's name, description and background views by id; an id missing from the item
     * layout leaves that field null.
     */
    public static class HorizontalSportCourseViewHolder extends ViewHolder {
        public TextView nameView;
        public TextView descView;
        public ImageView bgImageView;

        public HorizontalSportCourseViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(com.ixrovo.scan.R.id.name);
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
