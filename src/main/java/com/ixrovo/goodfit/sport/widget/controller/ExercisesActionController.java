/*
 * Shows standalone exercise actions in a horizontal list. The constructor makes the title row open
 * the action training screen, ensures one empty-state layout exists under the root view, and hides
 * it. refresh fetches the actions through SportAPICenter and hands a successful result to
 * showActions, which swaps the adapter's list, switches between the list and the empty view, and
 * notifies the adapter. Both result handlers read the adapter field directly, so getAdapter or
 * getSportAdapter must have created it before a response arrives.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.sport.Model.AloneAction;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.BaseHorizontalSportCourse;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单独健身
 */
public class ExercisesActionController extends BaseActionController {
    public ExercisesActionController(BaseHorizontalSportCourse rootView) {
        super(rootView);
        findView(R.id.title_container).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openActionLibrary();
            }
        });
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Inflates the empty layout only if the root view has none yet, so a second controller on
        // the same root does not add a duplicate.
        if (rootView.findViewById(R.id.layout_sport_empty) == null)
            View.inflate(getContext(), R.layout.layout_sport_empty, rootView);
        // Starts hidden; showActions reveals it only when it gets a null or empty list.
        emptyView = findView(R.id.layout_sport_empty);
        emptyView.setVisibility(View.GONE);
    }

    private void openActionLibrary() {
        SportSchemeGo.openActionTrain(getContext());
    }

    @Override
    public BaseHorizontalSportCourse.HorizontalSportCourseAdapter getAdapter() {
        return getSportAdapter();
    }

    @Override
    public void refresh() {
        subscription = SportAPICenter.getInstance()
                .fetchAloneActions()
                .subscribe(response -> {
                    // An unsuccessful response leaves any list already shown in place; the error
                    // branch runs only when nothing is loaded yet.
                    if (response.success) {
                        showActions(response.t);
                    } else {
                        if (adapter.actions == null || adapter.getItemCount() <= 0)
                            showLoadError();
                    }
                    // Releases and clears the stored subscription once the single result is
                    // handled, so a later reset has nothing to dispose.
                    disposeSubscription();
                }, throwable -> {
                    throwable.printStackTrace();
                    disposeSubscription();
                    if (adapter.actions == null || adapter.getItemCount() <= 0)
                        showLoadError();
                });
    }

    private void showLoadError() {

    }

    public void showActions(List<AloneAction> actions) {
        adapter.actions = actions;
        // Null or an empty list switches to the empty view; any other list shows the RecyclerView
        // and hides the placeholder.
        if (adapter.actions == null || adapter.actions.size() <= 0) {
            showEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Runs in both branches so the RecyclerView rebinds against the list just assigned.
        adapter.notifyDataSetChanged();
    }

    View emptyView;

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    SportActionAdapter adapter;

    /**
     * Creates the adapter once, with an empty list, so every call returns the same instance that
     * refresh and showActions update.
     */
    public SportActionAdapter getSportAdapter() {
        if (adapter == null) {
            adapter = new SportActionAdapter(new ArrayList<>());
        }
        return adapter;
    }

    @Override
    public void setCourseId(String courseId) {

    }

    /**
     * Binds AloneAction items: each row shows the name and the picture, with a default background
     * image, and a tap opens that action's detail by its keepActionId.
     */
    class SportActionAdapter extends BaseHorizontalSportCourse.HorizontalSportCourseAdapter {
        List<AloneAction> actions;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Casts to the course view holder, so the base adapter must create holders of that
            // type.
            bindViewHolder((BaseHorizontalSportCourse.HorizontalSportCourseViewHolder) holder, position);
        }

        public SportActionAdapter(
                List<AloneAction> actions) {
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
            // The description line is hidden; action rows show only a name and a picture.
            oldHolder.descView.setVisibility(View.GONE);
            // Measures the image view with unspecified bounds before the image request is made.
            measureView(oldHolder.bgImageView);
            AloneAction action = actions.get(position);
            oldHolder.nameView.setText(action.name);
            GlideUtil.loadImage(
                    oldHolder.itemView.getContext(),
                    oldHolder.bgImageView,
                    action.picture,
                    R.drawable.ic_sport_default_bg
            );
            // A new listener on each bind means a recycled holder opens the action now at this
            // position, not the one it held before.
            oldHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    SportSchemeGo.openActionTrainDetail(v.getContext(), action.keepActionId);
                }
            });
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.layout_sport_tab_train_action_item;
        }
    }
}
