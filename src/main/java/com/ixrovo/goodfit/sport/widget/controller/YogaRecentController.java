/*
 * Drives a recent-practice card for yoga: the constructor adds the toggle and empty layouts to the
 * RecentView, wires the frequent and yoga buttons to the yoga list, and hides both switchers.
 * refresh fetches the exercise history for one type; a non-empty result fills CourseAdapter and
 * shows the frequent button, and an empty one shows the empty switcher and hides that button.
 * CourseAdapter.getCount reads the content switcher's selected flag to list either two rows or all
 * of them, so every toggle or data change is followed by notifyDataSetChanged.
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

public class YogaRecentController extends BaseRencentController {

    View titleContainer;
    ViewSwitcher contentSwitcher;
    /**
     * Empty-state container; showEmptyState shows it at child index 0 and hides the frequent
     * button.
     */
    ViewSwitcher emptySwitcher;

    CourseAdapter courseAdapter;

    public YogaRecentController(RecentView recentView) {
        super(recentView);

        frequentButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openYogaScheme();
            }
        });
        titleView.setText("最近的瑜伽习练");
        // Adds the layout that holds R.id.viewSwitcher; it must be inflated before the findView
        // lookup of the switcher below.
        View.inflate(getContext(), R.layout.layout_sport_tab_train_recent_more, recentView);

        // The empty layout is inflated only when R.id.emptySwitcher is not already present, so the
        // view never gets a duplicate.
        if (recentView.findViewById(R.id.emptySwitcher) == null) {
            View.inflate(getContext(), R.layout.layout_sport_tab_train_recent_empty, recentView);
        }

        titleContainer = findView(R.id.title_container);
        titleContainer.setVisibility(View.INVISIBLE);

        findView(R.id.title_container).setVisibility(View.VISIBLE);
        contentSwitcher = (ViewSwitcher) findView(R.id.viewSwitcher);
        emptySwitcher = (ViewSwitcher) findView(R.id.emptySwitcher);
        contentSwitcher.setVisibility(View.GONE);
        emptySwitcher.setVisibility(View.GONE);
        emptySwitcher.findViewById(R.id.yoga).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openYogaScheme();
            }
        });
        courseAdapter = new CourseAdapter();

        courseList.setAdapter(courseAdapter);
        // Tapping the switcher moves the list between the two-row and the full view.
        contentSwitcher.setOnClickListener((View v) -> toggleExpanded());

        recentView.setMinimumHeight(dpToPx(129));
    }

    /**
     * Flipping the selected flag before notifyDataSetChanged lets getCount see the new state; with
     * 4 courses the row count goes from 2 to 4 and showNext moves to the switcher's other child.
     */
    private void toggleExpanded() {
        contentSwitcher.setSelected(!contentSwitcher.isSelected());
        courseAdapter.notifyDataSetChanged();
        contentSwitcher.showNext();
    }

    private void openYogaScheme() {
        SportSchemeGo.openYogaTrainsList(getContext());
    }

    @Override
    public void refresh() {
        // Disposing the previous request first stops an older response from replacing the list
        // after a newer refresh has started.
        disposeSubscription();
        subscription = SportAPICenter.getInstance().fetchExerciseByType("1001")
                .subscribe((bean) -> {
                    // A null bean or an empty list keeps rows that are already listed; the empty
                    // state appears only when the adapter has no rows.
                    if (bean == null || bean.myExerciseAbstractDTOList == null || bean.myExerciseAbstractDTOList.isEmpty()) {
                        if (courseAdapter.getCount() <= 0) {
                            showEmptyState();
                        }
                    } else {
                        courseAdapter.courses = bean.myExerciseAbstractDTOList;
                        titleContainer.setVisibility(View.VISIBLE);
                        // The frequent button comes back here because showEmptyState hides it.
                        frequentButton.setVisibility(View.VISIBLE);
                        emptySwitcher.setVisibility(View.GONE);
                        // Example: 3 courses while the switcher is hidden select child 0 and show
                        // it; 3 courses while it is visible keep the current child, so an expanded
                        // list stays expanded; 2 courses reset and hide it.
                        if (courseAdapter.courses.size() > 2) {
                            if (contentSwitcher.getVisibility() == View.GONE) {
                                contentSwitcher.setDisplayedChild(0);
                            }
                            contentSwitcher.setVisibility(View.VISIBLE);
                        } else {
                            contentSwitcher.reset();
                            contentSwitcher.setVisibility(View.GONE);
                        }
                        courseAdapter.notifyDataSetChanged();
                    }
                }, (e) -> {
                    // Reacts only when nothing is listed, so courses from an earlier refresh stay
                    // on screen after an error.
                    if (courseAdapter.courses == null || courseAdapter.getCount() <= 0) {
                        onLoadFailed();
                    }
                });
    }

    private void onLoadFailed() {
    }

    private void showEmptyState() {
        // The early return makes repeated empty refreshes no-ops while the empty state is visible.
        if (emptySwitcher.getVisibility() == View.VISIBLE) {
            return;
        }
        emptySwitcher.setVisibility(View.VISIBLE);
        frequentButton.setVisibility(View.GONE);
        emptySwitcher.setDisplayedChild(0);
        // Replaces the constructor's listener on the yoga button with a plain lambda that opens
        // the same yoga list.
        emptySwitcher.findViewById(R.id.yoga).setOnClickListener((v) -> {
            openYogaScheme();
        });
    }

    /**
     * Adapter over the fetched recent yoga courses; courses starts as an empty list, so getCount
     * is 0 before the first fetch.
     */
    class CourseAdapter extends BaseAdapter {
        // Collapsed state shows at most two courses; expanded state shows all of them.
        @Override
        public int getCount() {
            if (courses.size() <= 2) {
                return courses.size();
            } else {
                // Example: with 5 courses getCount gives 2 while collapsed and 5 once selected;
                // with 2 or fewer it returns the size in either state.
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
            // The position doubles as the id, so ids change meaning when refresh swaps the list.
            return position;
        }

        public SportRecentInfoByType getCourse(int position) {
            return courses.get(position);
        }

        List<SportRecentInfoByType> courses = new ArrayList<>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView is reused only if it carries a ViewHolder tag; otherwise a fresh row
            // is inflated and its holder attached.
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
            // Set again on each bind so that a recycled row opens the course it now displays,
            // using the captured course.id.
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
     * Caches the row's text views; title uses an id from the com.ixrovo.scan R class.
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
