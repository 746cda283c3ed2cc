/*
 * Shows days as a single horizontal row in which each cell is a seventh of the screen width.
 * setCalendarItems stores the items, selects a day by matching CalendarItem.index and can scroll
 * that day to the left edge; tapping a cell reselects by its adapter position. Every selection
 * with an index of zero or more, whether programmatic or tapped, refreshes all cells and reports
 * the day to the OnCalendarItemClickListener.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.entity.CalendarItem;
import com.ixrovo.iwear.R;

import java.util.ArrayList;

public class PlanCalendarView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Last selected index; the deferred scroll reads it when it runs.
     */
    private int selectedIndex;
    private OnCalendarItemClickListener clickListener;

    /**
     * Called from selectDay both for taps and for setCalendarItems calls.
     */
    public interface OnCalendarItemClickListener {
        void onItemClick(int index, CalendarItem item);
    }

    public PlanCalendarView(Context context) {
        this(context, null);
    }

    public PlanCalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlanCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selectedIndex = 0;
        initView(context);
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener l) {
        this.clickListener = l;
    }

    private void initView(Context context) {
        RecyclerView recyclerView = null;
        View root = LayoutInflater.from(context).inflate(R.layout.hd_plan_calendar, this, true);
        recyclerView = root.findViewById(R.id.calendar_recycleview);
        if(recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(true);
        }
        this.recyclerView = recyclerView;
    }

    public void setCalendarItems(ArrayList<CalendarItem> items, int selectIndex, boolean scrollToToday) {
        // Null or empty input makes the row invisible but keeps its space, and leaves the earlier
        // adapter, items and selection unchanged.
        if(items == null || items.size() == 0) {
            recyclerView.setVisibility(INVISIBLE);
            return;
        }

        this.selectedIndex = selectIndex;
        if(adapter == null) {
            adapter = new CalendarItemAdapter(context, this, items);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if(adapter instanceof CalendarItemAdapter) {
            CalendarItemAdapter tmpAdapter = (CalendarItemAdapter) adapter;
            tmpAdapter.items = items;
            // Without scrollToToday the swapped list is not notified here; selectDay below still
            // refreshes every cell.
            if(scrollToToday) {
                tmpAdapter.notifyDataSetChanged();
            }
        }
        recyclerView.setVisibility(VISIBLE);

        // This also fires the listener when selectIndex is zero or more, so callers get
        // onItemClick for programmatic selection too.
        selectDay(selectedIndex);
        if(scrollToToday) {
            if (selectIndex >= 0) {
                // The scroll is posted to the main looper to run after this pass; it reads
                // selectedIndex at that time, so a tap before it runs changes the target. Offset 0
                // puts the day at the left edge.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
                });
            }
        }
    }

    /**
     * Marks as selected only items whose index field equals the argument, yet the listener
     * receives items.get(index) by list position; the two agree only when each item's index equals
     * its position. A negative index clears every selection and skips the listener.
     */
    private void selectDay(int index) {
        CalendarItemAdapter tmpAdapter = (CalendarItemAdapter) adapter;
        ArrayList<CalendarItem> items = tmpAdapter.items;
        for(CalendarItem item : items) {
            if(item.index == index) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        tmpAdapter.notifyDataSetChanged();
        selectedIndex = index;
        if(clickListener != null && index >= 0) {
            // Throws if index is past the end of the list.
            clickListener.onItemClick(index, items.get(index));
        }
    }

    private static class CalendarItemAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * Screen width divided by seven with integer division, e.g. 1080 px gives 154 px cells, so
         * seven cells fill 1078 px.
         */
        private int itemWidth;
        private PlanCalendarView calendarView;
        ArrayList<CalendarItem> items;

        /**
         * Seven names read at weekDay - 1, so weekDay must be 1 to 7; weekDay 1 takes the first
         * entry.
         */
        private final static String WEEK_DAY_NAMES[] = {
                "日",
                "一",
                "二",
                "三",
                "四",
                "五",
                "六",
        };

        class CalendatListItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView completedView;
            private TextView weekDayView;
            private TextView dayView;
            private View selectedView;
            private PlanCalendarView calendarView;
            /**
             * Adapter position from the last bind; a tap selects this value.
             */
            private int position;

            public CalendatListItemViewHolder(PlanCalendarView calendarView, View itemView) {
                super(itemView);
                this.calendarView = calendarView;
                // Set once per holder and reads position at tap time, so a recycled holder selects
                // the day it currently shows.
                itemView.setOnClickListener(v -> {
                    this.calendarView.selectDay(position);
                });

                selectedView = itemView.findViewById(R.id.view_day_selected);
                completedView = itemView.findViewById(R.id.img_completed);
                weekDayView = itemView.findViewById(R.id.text_week_day_name);
                dayView = itemView.findViewById(R.id.text_day);
            }

            /**
             * Today shows the plan_today label in dark text, other days the week-day name in light
             * text. A selected day shows the marker with white digits; unselected digits are dark
             * on suit days and light on other days. The completed icon follows finished on both
             * kinds of day.
             */
            public void bind(int index, CalendarItem item) {
                position = index;
                dayView.setText(Integer.toString(item.day));
                if(item.isToday) {
                    weekDayView.setText(R.string.plan_today);
                    weekDayView.setTextColor(0xff333333);
                } else {
                    weekDayView.setText(WEEK_DAY_NAMES[item.weekDay-1]);
                    weekDayView.setTextColor(0xffcccccc);
                }
                if(item.isSuitDay) {
                    if(item.isToday) {
                        weekDayView.setTextColor(0xff333333);
                    } else {
                        weekDayView.setTextColor(0xffcccccc);
                    }
                    if(item.selected) {
                        selectedView.setVisibility(View.VISIBLE);
                        dayView.setTextColor(Color.WHITE);
                    } else {
                        selectedView.setVisibility(View.INVISIBLE);
                        dayView.setTextColor(0xff333333);
                    }
                    if(item.finished) {
                        completedView.setVisibility(View.VISIBLE);
                    } else {
                        completedView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    selectedView.setVisibility(View.INVISIBLE);
                    completedView.setVisibility(View.INVISIBLE);
                    if(item.selected) {
                        selectedView.setVisibility(View.VISIBLE);
                        dayView.setTextColor(Color.WHITE);
                    } else {
                        selectedView.setVisibility(View.INVISIBLE);
                        dayView.setTextColor(0xffcccccc);
                    }
                    if(item.finished) {
                        completedView.setVisibility(View.VISIBLE);
                    } else {
                        completedView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        public CalendarItemAdapter(Context context, PlanCalendarView calendarView, ArrayList<CalendarItem> items) {
            this.context = context;
            itemWidth = this.context.getResources().getDisplayMetrics().widthPixels/7;
            this.calendarView = calendarView;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_calendar_item, viewGroup, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The width is forced only when the inflated view already has layout params.
            if(params != null) {
                params.width = this.itemWidth;
                view.setLayoutParams(params);
            }
            return new CalendatListItemViewHolder(calendarView, view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CalendarItem item = items.get(i);
            ((CalendatListItemViewHolder) viewHolder).bind(i, item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
