/*
 * Rebuilds its rows from scratch on every call: updateTasks and showEmptyState first remove all
 * children, then add TextViews made by line(). setTasks is updateTasks for an unlocked week 0. Row
 * taps reach whatever listener is set at click time, so it may be set before or after the rows are
 * built.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.iwear.R;

import java.util.List;

/**
 * The tasks of one plan day, one row each (name, minutes, done mark); a tap on a row reports its
 * index. Rest and leave days show an icon and a line instead; days of a locked week show their
 * tasks as a preview that can't be tapped, or only the week's locked line when none are given.
 */
public class TodoTaskListView extends LinearLayout {

    public interface OnListItemClickedListener {
        void onItemClicked(int index);
    }

    private OnListItemClickedListener listener;

    public TodoTaskListView(Context context) {
        this(context, null);
    }

    public TodoTaskListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnListItemClickedListener(OnListItemClickedListener listener) {
        this.listener = listener;
    }

    public void setTasks(List<SuitEntity.TodoEntity> tasks) {
        updateTasks(tasks, 0, false);
    }

    public void updateTasks(List<SuitEntity.TodoEntity> tasks, int weekIdx, boolean locked) {
        removeAllViews();
        // A null or empty list leaves the view empty, except in a locked week, which gets one line
        // with weekIdx put into the locked text.
        if (tasks == null || tasks.isEmpty()) {
            if (locked) {
                addView(line(getContext().getString(R.string.plan_week_locked, weekIdx), 0));
            }
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            SuitEntity.TodoEntity task = tasks.get(i);
            // duration is divided by 60 in whole numbers, e.g. 150 shows 2 followed by the minutes
            // label; a completed task gets a check mark after two spaces.
            String text = task.name + "  " + (task.duration / 60) + getContext().getString(R.string.plan_task_minutes)
                    + (task.completed ? "  \u2713" : "");
            TextView row = line(text, 0);
            // Locked rows get no click listener, so they can't be tapped; i is copied into a final
            // so each lambda keeps its own row number.
            if (!locked) {
                final int index = i;
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClicked(index);
                    }
                });
            }
            addView(row);
        }
    }

    public void showEmptyState(int iconRes, int textRes) {
        removeAllViews();
        TextView empty = line(getContext().getString(textRes), iconRes);
        empty.setGravity(Gravity.CENTER);
        addView(empty);
    }

    private TextView line(String text, int iconRes) {
        TextView view = new TextView(getContext());
        // Padding is 12 density-independent pixels converted to pixels, e.g. 36 at density 3.0.
        // iconRes 0 sets no drawable; any other icon goes above the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF333333);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        return view;
    }
}
