/*
 * Shows a horizontal strip of the user's recently practised exercises, with an empty placeholder
 * when there is nothing to show. A shared Provider singleton creates the view and adds it to a
 * parent. Calling refresh then fetches the recent-exercise data and switches between showContent
 * and showEmpty. The last successful response is kept in recentModel, so a later network error
 * leaves the shown list in place. The adapter reads its rows from that model, and each row picks
 * its image, small icon and click target from the exercise type code.
 */
package com.ixrovo.goodfit.sport.tab.train;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.SportModel;
import com.ixrovo.goodfit.sport.Model.SportRecentModel;
import com.ixrovo.goodfit.sport.common.IProvider;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;
import com.pingan.papd.tfs.TFSToPathManager;

import java.util.ArrayList;
import java.util.List;

public class FrequentSport extends BaseHorizontalSportCourse implements IRefreshView {



    /**
     * Factory held as a singleton; createRefreshView builds a new FrequentSport on each call and
     * adds it to the given parent itself, so the caller must not add it again.
     */
    static public final class Provider implements IProvider {

        /**
         * Lazily supplies the single Provider through the Singleton helper; create delegates to
         * newProvider, which calls the private constructor.
         */
        static public Singleton<FrequentSport.Provider> instance = new Singleton<FrequentSport.Provider>() {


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
        public IRefreshView createRefreshView(ViewGroup parent, SportModel config) {
            FrequentSport child = new FrequentSport(parent.getContext());
            parent.addView(child);
            return child;
        }
    }

    /**
     * Label for the total practice duration; hidden until showContent fills it from
     * recentModel.totalDuration, and tapping it opens the sports centre.
     */
    TextView totalDurationView;

    /**
     * Placeholder layout added below the list; showEmpty shows it and showContent hides it.
     */
    View emptyView;

    public FrequentSport(Context context) {
        this(context, null);
    }

    public FrequentSport(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. By this point the base class has built its children, so
     * the first child's top margin can be overwritten with the 1dp dimension.
     */
    public FrequentSport(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Requires the base layout to have at least one child whose params are this LinearLayout's
        // LayoutParams, or the lookup or cast fails.
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_1);
        getChildAt(0).setLayoutParams(params);

        setOrientation(LinearLayout.VERTICAL);

        titleView.setText("最近常练");

        // Clears whatever actions the base class put in the header before inflating this section's
        // own action layout into it.
        actionsContainer.removeAllViews();
        inflate(context, R.layout.layout_sport_tab_train_frequent_actions, actionsContainer);

        // The empty layout is appended as the last child, below the list, and starts hidden so it
        // does not appear before the first refresh result.
        inflate(getContext(), R.layout.layout_sport_tab_train_frequent_empty, this);
        emptyView = findViewById(R.id.recent_empty);
        emptyView.setVisibility(View.GONE);

        totalDurationView = (TextView) findViewById(R.id.action_frequent);
        totalDurationView.setVisibility(View.GONE);

        findViewById(R.id.recent_action).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SportSchemeGo.openAllClass(v.getContext());
            }
        });

        totalDurationView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SportSchemeGo.openSportsCenter(v.getContext());
            }
        });



    }


    /**
     * Created lazily by getAdapter. showContent reads this field directly rather than through
     * getAdapter, so it must already exist when a successful response arrives.
     */
    FrequentSportAdapter adapter;

    /**
     * Binds SportRecent entries into the base horizontal course item layout. items starts empty,
     * so no rows show until showContent hands over the server list.
     */
    class FrequentSportAdapter extends HorizontalSportCourseAdapter {
        List<SportRecentModel.SportRecent> items = new ArrayList<>();

        public FrequentSportAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast requires the base adapter to create holders of type
            // HorizontalSportCourseViewHolder.
            bindViewHolder((HorizontalSportCourseViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(final HorizontalSportCourseViewHolder holder, int position) {
            // Base binding runs first, then the description view is hidden for every recent entry.
            super.bindViewHolder(holder, position);
            holder.descView.setVisibility(View.GONE);
            final SportRecentModel.SportRecent model = items.get(position);
            holder.nameView.setText(model.title);
            // exerciseType is turned into a string before the compare. Type 1004, which the click
            // handler marks as meditation, ignores the cover and passes the local meditation
            // drawable as the fallback. Any other type loads model.cover with the default
            // background as placeholder.
            if (String.valueOf(model.exerciseType).equals("1004")) {
                GlideUtil.loadImage(holder.itemView.getContext(), holder.bgImageView, "",
                        R.drawable.ic_sport_recent_meditation);
            } else {
                GlideUtil.loadImage(holder.itemView.getContext(), holder.bgImageView, model.cover, R.drawable.ic_sport_default_bg);
            }
            bindIcon(holder, model);
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Chooses the detail screen by type code, always passing exerciseId: 2000
                    // opens the action training detail, 1004 the meditation detail, and every
                    // other value the course detail.
                    switch (model.exerciseType + "") {
                        case "2000"://动作
                            SportSchemeGo.openActionTrainDetail(v.getContext(), model.exerciseId);
                            break;
                        case "1004"://冥想
                            SportSchemeGo.openMeditationDetail(v.getContext(), model.exerciseId);
                            break;
                        default:
                            SportSchemeGo.openCourseDetail(v.getContext(), model.exerciseId);
                            break;
                    }
                }
            });

        }

        /**
         * 有图标地址时加载图标，否则按运动类型显示本地小图标
         */
        private void bindIcon(BaseHorizontalSportCourse.HorizontalSportCourseViewHolder holder, SportRecentModel.SportRecent item) {
            if (!TextUtils.isEmpty(item.icon)) {
                String url = item.icon;

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = TFSToPathManager.getInstance().toPath(item.icon, holder.bgImageView.getMeasuredWidth(), holder.bgImageView.getMeasuredHeight());
                }

                // Gives the icon a measured size at bind time, using unspecified constraints.
                measureView(holder.iconView);


                GlideUtil.loadImage(holder.itemView.getContext(), holder.iconView, url, R.drawable.icon_load_default_bg);  //显示网络图片
            } else {
                // With no icon URL, a local small icon is picked using the same type codes as the
                // click handler. Each branch sets the icon visible explicitly, while the URL
                // branch above leaves visibility unchanged.
                switch (item.exerciseType + "") {
                    case "2000"://动作
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.drawable.ic_sport_recent_small_action);
                        break;
                    case "1004"://冥想
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.drawable.ic_sport_recent_small_muse);
                        break;
                    default:
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.drawable.ic_sport_recent_small_yoga);
                        break;
                }
            }
        }

        /**
         * UNSPECIFIED in both directions lets the view report its natural size with no parent
         * limit.
         */
        protected void measureView(View v) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.layout_sport_tab_train_frequent_item;
        }
    }

    /**
     * Returns the same adapter on every call and creates it on the first call, so every caller
     * shares one instance with showContent.
     */
    @Override
    public FrequentSportAdapter getAdapter() {
        if (adapter == null) {
            adapter = new FrequentSportAdapter();
        }
        return adapter;
    }

    /**
     * Last successful response. It stays null until one arrives, and the error path uses that null
     * check to decide whether to show the placeholder.
     */
    SportRecentModel recentModel;

    @Override
    public void refresh() {
        // A response counts as empty when it is null, unsuccessful, or has a null or empty list.
        // Any of these replaces the content with the placeholder, even if earlier content was
        // shown. On error, the placeholder appears only if no success has ever been stored.
        SportAPICenter.getInstance().fetchRecentExercise()
                .subscribe(d -> {
                    if (d == null || !d.baseResult.isSuccess || d.curriculumAbstractDTOList == null || d.curriculumAbstractDTOList.isEmpty()) {
                        showEmpty();
                    } else {
                        // Makes the list and title visible again, since an earlier showEmpty may
                        // have hidden them, before showContent restores the rest.
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.title_container).setVisibility(View.VISIBLE);
                        this.recentModel = d;
                        showContent();
                    }
                }, (e) -> {
                    if (recentModel == null) {
                        showEmpty();
                    }
                });
    }

    private void showContent() {
        findViewById(R.id.title_container).setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        totalDurationView.setVisibility(View.VISIBLE);
        totalDurationView.setText(recentModel.totalDuration);
        dividerView.setVisibility(View.VISIBLE);
        // Keeps the adapter from receiving a null list, because getItemCount calls items.size()
        // directly.
        if (recentModel.curriculumAbstractDTOList == null) {
            recentModel.curriculumAbstractDTOList = new ArrayList<>();
        }
        // The adapter shares the response's list rather than a copy, so the rows reflect that
        // list's contents at each notify.
        adapter.items = recentModel.curriculumAbstractDTOList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the title bar, list and divider together and shows the placeholder; showContent and
     * the success branch of refresh make each of these visible again.
     */
    private void showEmpty() {
        findViewById(R.id.title_container).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
