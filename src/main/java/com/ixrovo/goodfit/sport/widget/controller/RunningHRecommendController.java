/*
 * Shows recommended running courses in a horizontal list headed "燃脂跑课程推荐" (fat-burning run course
 * recommendations). The constructor replaces the action area with a single image, makes the title
 * row open a typed course list, and adds a hidden empty-state layout once. refresh requests
 * recommended courses with the code "1003", and setCourses swaps the adapter data, switches
 * between the list and the empty view, and notifies the adapter. The error handler reads the
 * adapter field directly, so getAdapter must have created it before a response is handled.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.sport.Model.RecommendCourseModel;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;
import com.ixrovo.goodfit.sport.widget.HorizontalRecommendView;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

import java.util.List;

/**
 * 跑步推荐组件控制器
 */
public class RunningHRecommendController extends BaseHorizontalRecommendControler {

    public RunningHRecommendController(HorizontalRecommendView rootView) {
        super(rootView);
        titleView.setText("燃脂跑课程推荐");
        // Clears the base layout's action views so only the image added below remains.
        actionsContainer.removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_sport_tran_yoga_total_right);
        actionsContainer.addView(imageView);
        // The whole title row is the click target, not just the title text.
        findView(R.id.title_container).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openRecommendList();
            }
        });
        rootView.setOrientation(LinearLayout.VERTICAL);

        // Inflates at most once per root view, keeping a single empty layout.
        if (rootView.findViewById(R.id.layout_sport_empty) == null)
            View.inflate(getContext(), R.layout.layout_sport_empty, rootView);
        emptyView = findView(R.id.layout_sport_empty);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public BaseHorizontalSportCourse.HorizontalSportCourseAdapter getAdapter() {
        return getExercisesAdapter();
    }

    @Override
    public void refresh() {
        subscription = SportAPICenter.getInstance()
                .fetchRecommendCourses("1003")
                .subscribe(response -> {
                    // The response value goes straight to setCourses; null or an empty list there
                    // shows the empty view.
                    setCourses(response.value);
                    disposeSubscription();
                }, throwable -> {
                    throwable.printStackTrace();
                    disposeSubscription();

                    // An error shows the empty view only when no courses are loaded, so courses
                    // already shown stay visible.
                    if (adapter.courses == null || adapter.getItemCount() <= 0)
                        showEmpty();
                });
    }

    View emptyView;

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    private void setCourses(List<RecommendCourseModel> courses) {
        this.adapter.courses = courses;
        // Null or empty courses switch to the empty view; any other list shows the RecyclerView
        // and hides the placeholder.
        if (adapter.courses == null || adapter.courses.size() <= 0) {
            showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Runs in both branches so the list rebinds against the new data.
        adapter.notifyDataSetChanged();
    }


    private void openRecommendList() {
        SportSchemeGo.openTypedCourseList(getContext());
    }


    ExercisesAdapter adapter;

    public ExercisesAdapter getExercisesAdapter() {
        // Created once and reused, so refresh and setCourses always update the adapter attached to
        // the list.
        if (adapter == null) {
            adapter = new ExercisesAdapter();
        }
        return adapter;
    }

    class ExercisesAdapter extends BaseHorizontalSportCourse.HorizontalSportCourseAdapter{
        List<RecommendCourseModel> courses;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseHorizontalSportCourse.HorizontalSportCourseViewHolder) holder, position);
        }

        public ExercisesAdapter() {
        }

        @Override
        public int getItemCount() {
            // Null courses count as zero items, so the adapter can be attached before the first
            // response.
            if (courses == null)
                return 0;
            return courses.size();
        }

        @Override
        public void bindViewHolder(BaseHorizontalSportCourse.HorizontalSportCourseViewHolder oldHolder, int position) {
            super.bindViewHolder(oldHolder, position);
            RecommendCourseModel course = courses.get(position);
            oldHolder.nameView.setText(course.title);
            // Replaces a null or empty subtitle with an empty string on the model object itself,
            // so the change stays for later binds.
            if (TextUtils.isEmpty(course.subTitleDescription))
                course.subTitleDescription = "";
            oldHolder.descView.setText(course.subTitleDescription);
            // The lambda captures this position's course, and rebinding a recycled holder replaces
            // it, so a tap always opens the course now shown.
            oldHolder.itemView.setOnClickListener(
                    v -> SportSchemeGo.openCourseDetail(oldHolder.itemView.getContext(), course.keepId));

            GlideUtil.loadImage(
                    oldHolder.itemView.getContext(),
                    oldHolder.bgImageView,
                    course.picture,
                    R.drawable.ic_sport_default_bg
            );
        }

    }
}
