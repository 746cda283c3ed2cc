/*
 * Drives a recent-courses card that fetches the exercise history for one type and lists it,
 * collapsed to two rows or expanded to all. The constructor adds the toggle and empty layouts to
 * the RecentView, wires the buttons and hides the title and both switchers; refresh then either
 * fills CourseAdapter or shows the empty state. The content switcher's selected flag is shared
 * state: CourseAdapter.getCount reads it, so every toggle or data change must be followed by
 * notifyDataSetChanged. An empty result or a failed request shows the empty state only when the
 * adapter lists nothing, so courses already on screen stay visible.
 */
package com.ixrovo.goodfit.sport.widget.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixrovo.goodfit.sport.Model.SportRecentInfoByType;
import com.ixrovo.goodfit.sport.common.SportSchemeGo;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.widget.RecentView;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class RunningRecentController extends BaseRencentController {

    View titleContainer;
    /**
     * Expand/collapse toggle whose selected flag CourseAdapter.getCount reads; refresh shows it
     * only when more than two courses are loaded.
     */
    ViewSwitcher contentSwitcher;
    /**
     * Empty-state container; showEmptyState makes it visible and selects its child at index 1.
     */
    ViewSwitcher emptySwitcher;

    CourseAdapter courseAdapter;

    public RunningRecentController(RecentView recentView) {
        super(recentView);
        frequentButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openRunningScheme();
            }
        });

        titleContainer = findView(R.id.title_container);
        titleView.setText("最近练过的课");
        // Adds the layout that holds R.id.viewSwitcher; it must be inflated before the findView
        // lookup of the switcher below.
        View.inflate(getContext(), R.layout.layout_sport_tab_train_recent_more, recentView);

        // The empty layout is inflated only when the view does not already contain
        // R.id.emptySwitcher, so the view never gets a second copy.
        if (recentView.findViewById(R.id.emptySwitcher) == null) {
            View.inflate(getContext(), R.layout.layout_sport_tab_train_recent_empty, recentView);
        }

        contentSwitcher = (ViewSwitcher) findView(R.id.viewSwitcher);
        emptySwitcher = (ViewSwitcher) findView(R.id.emptySwitcher);

        emptySwitcher.setVisibility(View.GONE);
        emptySwitcher.findViewById(R.id.run).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openRunningScheme();
            }
        });

        contentSwitcher.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the title's layout space while it is hidden until courses
        // arrive.
        titleContainer.setVisibility(View.INVISIBLE);

        courseAdapter = new CourseAdapter();
        courseList.setAdapter(courseAdapter);
        contentSwitcher.setOnClickListener((View v) -> toggleExpanded());

        recentView.setMinimumHeight(dpToPx(129));
    }

    /**
     * The selected flag must be flipped before notifyDataSetChanged so that getCount reads the new
     * state; with five courses the list goes from 2 rows to 5, and showNext moves the switcher to
     * its other child.
     */
    private void toggleExpanded() {
        contentSwitcher.setSelected(!contentSwitcher.isSelected());
        contentSwitcher.showNext();
        courseAdapter.notifyDataSetChanged();
    }

    private void openRunningScheme() {
        SportSchemeGo.openCourseListByType(getContext(), Integer.parseInt("1003"));
    }

    @Override
    public void refresh() {
        // Disposing the previous request first stops an older response from overwriting the
        // adapter after this one starts.
        disposeSubscription();
        subscription = SportAPICenter.getInstance().fetchExerciseByType("1002")
                .subscribe((bean) -> {
                    // A null or empty list does not clear courses that are already shown; the
                    // empty state appears only when the adapter has no rows.
                    if (bean.myExerciseAbstractDTOList == null || bean.myExerciseAbstractDTOList.isEmpty()) {
                        if (courseAdapter.getCount() <= 0) {
                            showEmptyState();
                        }
                    } else {
                        titleContainer.setVisibility(View.VISIBLE);
                        // The adapter keeps a reference to the server's list and does not copy it.
                        courseAdapter.courses = bean.myExerciseAbstractDTOList;
                        emptySwitcher.setVisibility(View.GONE);
                        // The toggle appears only when there are more than two courses. It resets
                        // to collapsed (unselected, first child) only when it was hidden before,
                        // so a refresh does not fold up a list the user expanded. The toggle is
                        // hidden when there are two courses or fewer.
                        if (contentSwitcher.getVisibility() == View.GONE && courseAdapter.courses.size() > 2) {
                            contentSwitcher.setVisibility(View.VISIBLE);
                            contentSwitcher.reset();
                            contentSwitcher.setSelected(false);
                            contentSwitcher.setDisplayedChild(0);
                        } else if (courseAdapter.courses.size() <= 2) {
                            contentSwitcher.setVisibility(View.GONE);
                        }
                        // Runs after the switcher update so that getCount sees both the new list
                        // and the current selected flag.
                        courseAdapter.notifyDataSetChanged();
                    }
                }, (e) -> {
                    // On error the same rule applies: rows from an earlier successful refresh stay
                    // on screen.
                    if (courseAdapter.getCount() <= 0) {
                        showEmptyState();
                    }
                });
    }

    private void showEmptyState() {
        // The early return makes repeated empty or failed refreshes no-ops once the empty state is
        // showing.
        if (emptySwitcher.getVisibility() == View.VISIBLE) {
            return;
        }
        titleContainer.setVisibility(View.INVISIBLE);
        emptySwitcher.setVisibility(View.VISIBLE);
        emptySwitcher.setDisplayedChild(1);
        // Replaces the run button listener set in the constructor with a plain lambda that opens
        // the same course list.
        emptySwitcher.findViewById(R.id.run).setOnClickListener(v -> openRunningScheme());
    }

    /**
     * Adapter over the fetched recent courses; courses starts as an empty list, so getCount is 0
     * before the first fetch.
     */
    class CourseAdapter extends BaseAdapter {
        // Collapsed state shows at most two courses; expanded state shows all of them.
        @Override
        public int getCount() {
            if (courses.size() <= 2) {
                return courses.size();
            } else {
                // Example: with 5 courses getCount gives 2 while collapsed and 5 once selected;
                // with 1 course it gives 1 in either state.
                if (contentSwitcher.isSelected()) {
                    return courses.size();
                } else {
                    return 2;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return getCourse(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when refresh replaces the
            // list.
            return position;
        }

        public SportRecentInfoByType getCourse(int position) {
            return courses.get(position);
        }

        List<SportRecentInfoByType> courses = new ArrayList<>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView is reused only if it carries a ViewHolder tag; otherwise a new row is
            // inflated and its holder is attached.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_sport_tab_train_recent_item, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            SportRecentInfoByType course = getCourse(position);
            holder.title.setText(course.title);
            holder.desc.setText(course.desc);
            holder.lastDate.setText(course.lastTrainingDecs);
            // The listener is set again on each bind so that a recycled row opens the course it
            // now shows; course.id is captured from this position.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    SportSchemeGo.openCourseDetail(v.getContext(), course.id);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's text views so rebinding skips the lookups; title uses an id from the
     * com.ixrovo.scan R class.
     */
    class ViewHolder {
        TextView lastDate;
        TextView title;
        TextView desc;
        View itemView;

        public ViewHolder(View convertView) {
            itemView = convertView;
            lastDate = itemView.findViewById(R.id.lastDate);
            title = itemView.findViewById(com.ixrovo.scan.R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
