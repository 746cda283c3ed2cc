/*
 * Shows the steps inside one course as a horizontal strip that stays hidden until it has something
 * to show. setCourseId stores the id, refresh fetches that course's detail, and parseActions turns
 * its workouts JSON into SportActionModel items for showActions. showActions and showEmpty switch
 * the visibility of the whole root view and, if a visibility callback is set, report the change to
 * it. The error handler reads the adapter field directly, so getAdapter must have created it
 * before a response arrives.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrovo.goodfit.sport.Model.SportActionModel;
import com.ixrovo.goodfit.sport.Model.SportCourseDetail;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步动作组件控制器
 */
public class RunningActionController extends BaseActionController {

    public RunningActionController(BaseHorizontalSportCourse rootView) {
        super(rootView);
        // Removes click handling from both the title and its container and hides the action area,
        // so the heading is static and shows no actions.
        titleView.setOnClickListener(null);
        findView(R.id.title_container).setOnClickListener(null);
        actionsContainer.removeAllViews();
        actionsContainer.setVisibility(View.GONE);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The whole widget starts hidden; only showActions with a non-empty list makes it visible.
        rootView.setVisibility(View.GONE);
        if (getVisibilityCallback() != null)
            getVisibilityCallback().onVisibilityChanged(false);
    }

    @Override
    public BaseHorizontalSportCourse.HorizontalSportCourseAdapter getAdapter() {
        return getSportAdapter();
    }

    @Override
    public void refresh() {
        subscription = SportAPICenter.getInstance()
                .fetchCourseDetail(courseId)
                .subscribe(response -> {
                    parseActions(response);
                    disposeSubscription();
                }, throwable -> {
                    throwable.printStackTrace();
                    disposeSubscription();
                    // A failure hides the widget only when nothing has been loaded yet; steps
                    // already shown stay visible.
                    if (adapter.actions == null || adapter.getItemCount() <= 0)
                        showEmpty();
                });
    }

    private void parseActions(SportCourseDetail courseDetail) {
        List<SportActionModel> actions = new ArrayList<>();
        // A null detail or an empty workouts string falls through to showActions with an empty
        // list, which hides the widget.
        if (courseDetail != null && !TextUtils.isEmpty(courseDetail.workouts)) {
            JsonParser parser = new JsonParser();
            JsonElement stepsEle = null;
            // Workouts is a JSON string in one of two shapes: an array, where the first element's
            // "steps" is used, or an object holding "steps" directly. For example
            // [{"steps":[...]}] and {"steps":[...]} yield the same steps.
            JsonElement workoutsElement = parser.parse(courseDetail.workouts);
            if (workoutsElement.isJsonArray())
                stepsEle = workoutsElement.getAsJsonArray().get(0).getAsJsonObject().get("steps");
            else if (workoutsElement.isJsonObject())
                stepsEle = workoutsElement.getAsJsonObject().get("steps");

            // A "steps" value that is not an array produces no actions, so the widget stays
            // hidden.
            if (stepsEle.isJsonArray()) {
                JsonArray steps = stepsEle.getAsJsonArray();
                int size = steps.size();
                for (int i = 0; i < size; i++) {
                    SportActionModel action = new SportActionModel();
                    JsonObject step = steps.get(i).getAsJsonObject();
                    // The picture comes from exercise.covers[0].url; if any part of that path is
                    // missing, the exception is printed and the item keeps no picture, but the
                    // step is still added.
                    try {
                        action.picture = step.get("exercise").getAsJsonObject().get("covers").getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Read without a guard, so each step is expected to carry both a "name" and an
                    // "id" string.
                    action.title = step.get("name").getAsString();
                    action.id = step.get("id").getAsString();
                    actions.add(action);
                }
            }
        }
        showActions(actions);
    }

    /**
     * Public, so a list built elsewhere can also be shown; null or an empty list hides the whole
     * widget.
     */
    public void showActions(List<SportActionModel> actions) {
        adapter.actions = actions;
        if (adapter.actions == null || adapter.actions.size() <= 0) {
            showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Visibility here is handled on the whole root view rather than on a separate empty
            // view, and the callback hears each change.
            rootView.setVisibility(View.VISIBLE);
            if (getVisibilityCallback() != null)
                getVisibilityCallback().onVisibilityChanged(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        rootView.setVisibility(View.GONE);
        if (getVisibilityCallback() != null)
            getVisibilityCallback().onVisibilityChanged(false);
    }


    /**
     * Starts as an empty string until setCourseId stores the course to fetch.
     */
    String courseId = "";

    @Override
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    SportActionAdapter adapter;

    public SportActionAdapter getSportAdapter() {
        if (adapter == null) {
            // Creates the adapter once, with an empty list, so refresh and showActions always
            // update the same instance.
            adapter = new SportActionAdapter(new ArrayList<>());
        }
        return adapter;
    }

    /**
     * Binds course steps: each row shows the step title and its cover picture, with a default
     * background image.
     */
    class SportActionAdapter extends BaseHorizontalSportCourse.HorizontalSportCourseAdapter {
        List<SportActionModel> actions;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseHorizontalSportCourse.HorizontalSportCourseViewHolder) holder, position);
        }

        public SportActionAdapter(
                List<SportActionModel> actions) {
            super();
            this.actions = actions;
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public void bindViewHolder(BaseHorizontalSportCourse.HorizontalSportCourseViewHolder oldHolder, int position) {
            super.bindViewHolder(oldHolder, position);
            // The description line is hidden; step rows show only a title and a picture.
            oldHolder.descView.setVisibility(View.GONE);
            // Measures the image view with unspecified bounds before the image request is made.
            measureView(oldHolder.bgImageView);
            SportActionModel action = actions.get(position);
            oldHolder.nameView.setText(action.title);
            GlideUtil.loadImage(
                    oldHolder.itemView.getContext(),
                    oldHolder.bgImageView,
                    action.picture,
                    R.drawable.ic_sport_default_bg
            );
            // Clears any listener, including one left on a recycled holder, so tapping a step does
            // nothing.
            oldHolder.itemView.setOnClickListener(null);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.layout_sport_tab_train_action_item;
        }
    }
}
