/*
 * Fills a vertical card of recommended courses for one type, with at most maxItems rows. The
 * constructor sets up the base controller's title, arrow and list and adds an extra empty layout;
 * refresh fetches the courses and passes the result to showCourses. showCourses and showEmptyState
 * switch between the list and emptyView2, while the base emptyView and moreView stay hidden in
 * both. RunningAdapter reads the enclosing controller's maxItems, and both subscribe callbacks
 * dispose the subscription once they have handled their result.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.RecommendCourseModel;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.VerticalRecommendView;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

import java.util.List;

public class RunningVReccomendController extends BaseVerticalRecommendController {

    private RunningAdapter adapter;

    /**
     * Row cap read by RunningAdapter.getCount; zero or a negative value lists every course. The
     * one-argument constructor passes 2.
     */
    int maxItems;
    /**
     * Empty layout owned by this controller, separate from the base class's emptyView, which this
     * class only ever hides.
     */
    View emptyView2;

    public RunningVReccomendController(VerticalRecommendView verticalRecommendView) {
        this(verticalRecommendView, 2);
    }

    public RunningVReccomendController(VerticalRecommendView verticalRecommendView, int maxItems) {
        super(verticalRecommendView);

        this.maxItems = maxItems;

        moreView.setVisibility(View.GONE);
        // With the more link hidden, the arrow next to the title marks the title container as the
        // tap target wired below.
        arrowView.setVisibility(View.VISIBLE);

        adapter = new RunningAdapter();
        listView.setAdapter(adapter);

        titleView.setText("跑步辅助训练");
        titleContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openRunningScheme();
            }
        });
        verticalRecommendView.setOrientation(LinearLayout.VERTICAL);

        // layout_sport_empty is inflated only when it is absent, so a view that already has it is
        // not given a duplicate, and findView then resolves whichever copy exists.
        if (verticalRecommendView.findViewById(R.id.layout_sport_empty) == null) {
            View.inflate(getContext(), R.layout.layout_sport_empty, verticalRecommendView);
        }

        emptyView2 = findView(R.id.layout_sport_empty);
        emptyView2.setVisibility(View.GONE);

    }

    @Override
    public void refresh() {
        // The subscription field is assigned here and then disposed from inside each callback
        // after that callback finishes.
        subscription = SportAPICenter.getInstance().
                fetchRecommendCourses("1002")
                .subscribe((result) -> {
                    // result.value may be null or empty; showCourses handles both by switching to
                    // the empty state.
                    showCourses(result.value);
                    disposeSubscription();
                }, (e) -> {
                    e.printStackTrace();
                    // On error the empty layout appears only if nothing is listed, so courses from
                    // an earlier fetch stay visible.
                    if (adapter.courses == null || adapter.getCount() <= 0) {
                        showEmptyState();
                    }
                    disposeSubscription();
                });
    }

    /**
     * Hides the list and both base-class views so that only emptyView2 shows.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        emptyView2.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showCourses(List<RecommendCourseModel> courses) {
        emptyView.setVisibility(View.GONE);
        // The list is stored even when it is null or empty, so getCount returns 0 and the notify
        // below clears the stale rows.
        adapter.courses = courses;
        if (adapter.courses == null || adapter.courses.size() <= 0) {
            showEmptyState();
        } else {
            emptyView2.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void openRunningScheme() {
        SportSchemeGo.openCourseListByType(getContext(), Integer.parseInt("1002"));
    }

    /**
     * Adapter over the recommended courses; courses stays null until the first showCourses call,
     * which getCount treats as zero rows.
     */
    class RunningAdapter extends BaseAdapter {
        List<RecommendCourseModel> courses;

        @Override
        public Object getItem(int position) {
            return getCourse(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A positive maxItems caps the number of listed courses.
        @Override
        public int getCount() {
            if (courses == null) {
                return 0;
            } else if (maxItems > 0) {
                // Example: with maxItems 2, 5 courses give 2 rows and 1 course gives 1; with
                // maxItems 0, 5 courses give 5.
                return Math.min(maxItems, courses.size());
            } else {
                return courses.size();
            }
        }

        public RecommendCourseModel getCourse(int position) {
            return courses.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView only when it carries a ViewHolder tag; otherwise a new row is
            // inflated and its holder is attached.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_sport_tab_train_vertical_recommend_item,
                                parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            final RecommendCourseModel course = getCourse(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(course.title);
            // A null or empty subtitle is written back into the model as an empty string before
            // display, so the shared course object is changed.
            if (TextUtils.isEmpty(course.subTitleDescription)) {
                course.subTitleDescription = "";
            }
            holder.desc.setText(course.subTitleDescription);
            // GlideUtil loads course.picture into bgImage, with ic_sport_default_bg passed as the
            // default drawable.
            GlideUtil.loadImage(holder.itemView.getContext(), holder.bgImage, course.picture,
                    R.drawable.ic_sport_default_bg);
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // keepId, not a position, identifies the course; the final local lets a
                    // recycled row open the course it currently shows.
                    SportSchemeGo.openCourseDetail(v.getContext(), course.keepId);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's views so rebinding skips the lookups; title uses an id from the
     * com.ixrovo.scan R class.
     */
    class ViewHolder {
        ImageView avatar;
        ImageView bgImage;
        TextView nick;
        TextView title;
        TextView desc;
        View itemView;

        public ViewHolder(View convertView) {
            itemView = convertView;
            avatar = itemView.findViewById(R.id.avatar);
            bgImage = itemView.findViewById(R.id.bgImage);
            nick = itemView.findViewById(R.id.nick);
            title = itemView.findViewById(com.ixrovo.scan.R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
