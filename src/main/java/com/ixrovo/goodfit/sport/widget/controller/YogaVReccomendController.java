/*
 * Fills a vertical card of recommended yoga courses with at most maxItems rows, plus a more link
 * that opens the yoga list. The constructor hides the more link and arrow, clears the title's
 * click listener and adds an extra empty layout; refresh fetches the courses and passes the result
 * to showCourses. showCourses shows the list and more link when there are courses, and otherwise
 * falls back to showEmptyState, which shows only emptyView3. YogaAdapter reads the enclosing
 * controller's maxItems to cap the rows.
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

public class YogaVReccomendController extends BaseVerticalRecommendController {

    YogaAdapter adapter;

    /**
     * Row cap read by YogaAdapter.getCount; zero or a negative value lists every course. The
     * one-argument constructor passes 2.
     */
    int maxItems;
    /**
     * Empty layout owned by this controller, separate from the base class's emptyView, which is
     * only ever hidden here.
     */
    View emptyView3;

    public YogaVReccomendController(VerticalRecommendView verticalRecommendView) {
        this(verticalRecommendView, 2);
    }

    public YogaVReccomendController(VerticalRecommendView verticalRecommendView, int maxItems) {
        super(verticalRecommendView);

        this.maxItems = maxItems;

        moreView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        titleView.setText("更多瑜伽课程");
        // Clearing the title listener leaves the more link as the only way from this card to the
        // yoga list.
        titleContainer.setOnClickListener(null);

        adapter = new YogaAdapter();
        listView.setAdapter(adapter);
        // The more link stays hidden until showCourses has at least one course to show.
        moreView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openYogaScheme();
            }
        });
        verticalRecommendView.setOrientation(LinearLayout.VERTICAL);

        // layout_sport_empty is inflated only if absent, so a view that already has it is not
        // given a second copy before the findView lookup.
        if (verticalRecommendView.findViewById(R.id.layout_sport_empty) == null) {
            View.inflate(getContext(), R.layout.layout_sport_empty, verticalRecommendView);
        }

        emptyView3 = findView(R.id.layout_sport_empty);
        emptyView3.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        subscription = SportAPICenter.getInstance()
                .fetchRecommendCourses("1001")
                .subscribe((result) -> showCourses(result.value), (e) -> {
                    e.printStackTrace();
                    // On error the empty layout replaces the list only when nothing is listed,
                    // keeping earlier courses visible.
                    if (adapter.courses == null || adapter.getCount() <= 0) {
                        showEmptyState();
                    }
                });
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.GONE);
        // The more link is hidden along with the list, so an empty card offers no link to the yoga
        // list.
        moreView.setVisibility(View.GONE);
        emptyView3.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showCourses(List<RecommendCourseModel> courses) {
        emptyView.setVisibility(View.GONE);
        // The list is stored even when it is null or empty, so getCount returns 0 and the notify
        // below clears stale rows.
        adapter.courses = courses;
        if (adapter.courses == null || adapter.courses.size() <= 0) {
            showEmptyState();
        } else {
            moreView.setVisibility(View.VISIBLE);
            emptyView3.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void openYogaScheme() {
        SportSchemeGo.openYogaTrainsList(getContext());
    }

    /**
     * Adapter over the recommended yoga courses; courses is null until the first showCourses call,
     * which getCount treats as zero rows.
     */
    class YogaAdapter extends BaseAdapter {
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
                // Example: with maxItems 2, 5 courses give 2 rows and 1 course gives 1; with a
                // negative maxItems, 5 courses give 5.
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
            // inflated and its holder attached.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_sport_tab_train_vertical_recommend_item,parent,false);
                convertView.setTag(new ViewHolder(convertView));
            }
            final RecommendCourseModel course = getCourse(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(course.title);
            // A null or empty subtitle is stored back into the model as an empty string, so the
            // shared course object changes.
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
                    // The course is identified by keepId; the final local makes a recycled row
                    // open the course it is currently bound to.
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
