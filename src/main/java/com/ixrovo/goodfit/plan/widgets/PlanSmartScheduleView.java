/*
 * Shows a training plan as a calendar strip of plan days above a panel for the selected day: its
 * tasks, title, description, trophy, coach note, and a row for rest or leave actions.
 * setEntityData builds one CalendarItem per plan day, selects today (or the first item), and finds
 * the DayEntity with the same month and day. It then calls updateViewsForItem, which picks a rest,
 * leave, today, past, upcoming or locked layout. A calendar tap repeats that matching. The rest
 * button opens a dialog that sends one of four async plan requests, and each success makes
 * PlanFragment reload its data. The click handlers read suitEntity and calendarItems, so they
 * expect setEntityData to have run.
 */
package com.ixrovo.goodfit.plan.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.plan.PlanFragment;
import com.ixrovo.goodfit.plan.dialog.PlanRestSelectDialog;
import com.ixrovo.goodfit.plan.entity.CalendarItem;
import com.ixrovo.goodfit.plan.entity.PeriodLeaveReq;
import com.ixrovo.goodfit.plan.entity.SuitEntity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.basicbiz.BizModel.BaseResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanSmartScheduleView extends RelativeLayout {
    private PlanCalendarView calendarView;
    private LinearLayout coachLayout;
    private TextView coachTitle, emptyRecommend;
    private LinearLayout todoTitleLayout;
    private TextView smartTitle, editButton, descriptionView;
    private LinearLayout awardLayout;
    private ImageView shareButton;
    private TodoTaskListView todoTaskListView;
    private OnShareIconClickListener shareIconClickListener;
    private OnTaskClickListener taskClickListener;
    private LinearLayout restLayout;
    private TextView restHintView, restButton;

    /**
     * Optional callback for the edit button. When it is null, the edit button does nothing after
     * its debounce check.
     */
    private OnEditListener editListener;

    /**
     * Hint bubble shown next to the rest row until the user closes it or opens the rest dialog.
     * Either action stores true under restPopKey in the "log_status" preferences, and every show*
     * method checks that flag before making the bubble visible again.
     */
    private View popView;
    /**
     * Preference key that records whether the hint bubble was dismissed. Once true, the bubble
     * stays hidden on later updates.
     */
    private String restPopKey = "SP_KEY_REST_POP";

    private Context context;

    /**
     * Entity from the last non-null setEntityData call. It is null until then, and every click
     * handler and layout method reads suitInfo, today or suitStatus from it.
     */
    private SuitEntity suitEntity;
    /**
     * One item per plan day, in date order, with each item's index equal to its position. It is
     * null before data arrives, and it is also null after an entity without suitInfo replaces an
     * earlier calendar.
     */
    private ArrayList<CalendarItem> calendarItems;

    /**
     * Position of the selected item in calendarItems, or -1 before any data. It is passed as-is to
     * the share listener.
     */
    private int selectedCalendarIndex;
    /**
     * Index in suitInfo.days of the DayEntity whose month and day equal the selected calendar
     * item's. It is -1 when no plan day matches, which updateViewsForItem and showQuitDialog treat
     * as a rest day.
     */
    private int selectedDayIndex;
    /**
     * Uptime of the last tap, shared by the task, edit, rest and share handlers. A tap on any one
     * of them therefore also debounces the others.
     */
    private long lastClickTime;

    /**
     * Parses and formats attendDate, startDate and endDate as year-month-day strings, using the
     * device's default time zone. Both buildCalendarItems and getTotalDays depend on it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Code-only constructor; it passes null attributes down the chain.
     */
    public PlanSmartScheduleView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when inflating from XML; it passes a zero default style.
     */
    public PlanSmartScheduleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the selection and click-time sentinels before inflating, because initViews only wires
     * listeners and does not read them.
     */
    public PlanSmartScheduleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        editListener = null;
        selectedCalendarIndex = -1;
        selectedDayIndex = -1;
        lastClickTime = 0;
        initViews(context);
    }

    public void setOnEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public void setOnShareIconClickListener(OnShareIconClickListener shareIconClickListener) {
        this.shareIconClickListener = shareIconClickListener;
    }

    public void setOnTaskClickListener(OnTaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    /**
     * Inflates the layout into this view, which is attached as root, so every lookup below finds
     * the children of this view. It then wires the close button, task list, edit, rest, share and
     * calendar listeners, all of which read the fields that setEntityData fills.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hd_plan_smart_schedule_view, this, true);
        calendarView = (PlanCalendarView)view.findViewById(R.id.calendar);
        coachLayout = (LinearLayout)view.findViewById(R.id.todolist_coach_layout);
        coachTitle = (TextView)view.findViewById(R.id.todolist_cocah_title);
        emptyRecommend = (TextView)view.findViewById(R.id.todolist_empty_recommend);
        todoTitleLayout = (LinearLayout)view.findViewById(R.id.todolist_sched_title_layout);
        smartTitle = (TextView)view.findViewById(R.id.smart_sched_title);
        editButton = (TextView)view.findViewById(R.id.smart_sched_edit);
        descriptionView = (TextView)view.findViewById(R.id.smart_sched_description);
        awardLayout = (LinearLayout)view.findViewById(R.id.smart_sched_award_layout);
        shareButton = (ImageView)view.findViewById(R.id.smart_sched_share);
        todoTaskListView = (TodoTaskListView)view.findViewById(R.id.smart_todo_list);
        restLayout = (LinearLayout)view.findViewById(R.id.smart_rest_layout);
        restHintView = (TextView)view.findViewById(R.id.smart_sched_rest_hint);
        restButton = (TextView)view.findViewById(R.id.smart_sched_rest);
        popView = view.findViewById(R.id.pop_btn);
        // Closing the bubble persists the dismissal, so later show* calls keep it hidden.
        popView.findViewById(R.id.pop_close).setOnClickListener(view1 -> {
            SharedPreferenceUtil.putBoolean(getContext(), "log_status", restPopKey, true);
            popView.setVisibility(View.GONE);
        });

        // Resolves the tapped row to a task of the selected day and forwards its id together with
        // the selected calendar item's lock flag.
        todoTaskListView.setOnListItemClickedListener(new TodoTaskListView.OnListItemClickedListener() {
            @Override
            public void onItemClicked(int index) {
                long nowTime = SystemClock.uptimeMillis();
                // A tap acts only if more than 800 ms have passed since the last tap on any
                // debounced control. lastClickTime is updated even for ignored taps, so with taps
                // at 0, 500 and 1000 ms only the first acts: the third is only 500 ms after the
                // second.
                if (nowTime - lastClickTime > 800) { // 避免重复点击
                    if (taskClickListener != null) {
                        // Assumes the selected calendar item matched a plan day, because
                        // selectedDayIndex is used directly as a list index.
                        SuitEntity.DayEntity dayEntity = suitEntity.suitInfo.days.get(selectedDayIndex);
                        CalendarItem calendarItem = calendarItems.get(selectedCalendarIndex);
                        boolean isLocked = false;
                        if (calendarItem != null) {
                            isLocked = calendarItem.isLocked;
                        }

                        List<SuitEntity.TodoEntity> todoEntities = dayEntity.tasks;
                        // A day with a null or empty task list sends no callback, even though the
                        // tap passed the debounce check.
                        if (todoEntities != null && todoEntities.size() > 0) {
                            SuitEntity.TodoEntity todoEntity = todoEntities.get(index);
                            // The first argument is the day's position in suitInfo.days, and the
                            // second is the tapped row's position in that day's task list.
                            taskClickListener.onTaskClick(selectedDayIndex, index, todoEntity.id, isLocked);
                        }
                    }
                }
                lastClickTime = nowTime;
            }
        });

        // Unlike the other handlers, this one ignores only gaps under 800 ms, so a tap exactly 800
        // ms after the last one is accepted here.
        editButton.setOnClickListener(view12 -> {
            long nowTime = SystemClock.uptimeMillis();
            if (nowTime - lastClickTime < 800) { // 避免重复点击
                lastClickTime = nowTime;
                return;
            }
            lastClickTime = nowTime;
            if (editListener != null) {
                SuitEntity.SuitInfo suitInfo = suitEntity.suitInfo;
                List<SuitEntity.DayEntity> days = suitInfo.days;
                // No matching plan day (for example a rest day with no DayEntity) means there is
                // nothing to edit, so a toast is shown instead.
                if (selectedDayIndex < 0 || selectedDayIndex >= days.size()) {
                    ToastUtil.showToast(context, R.string.plan_suit_cannot_edit, Toast.LENGTH_SHORT);
                    return;
                }
                SuitEntity.DayEntity dayEntity = days.get(selectedDayIndex);
                // isAllTasksCompleted returns false for a null or empty task list, so a day with
                // no tasks still reaches onEdit.
                if (isAllTasksCompleted(dayEntity)) {
                    ToastUtil.showToast(context, R.string.plan_suit_cannot_edit, Toast.LENGTH_SHORT);
                    return;
                }
                // The listener receives the plan id and the raw attendDate string of the selected
                // day.
                editListener.onEdit(suitInfo.id, dayEntity.attendDate);
            }
        });

        restButton.setOnClickListener(view15 -> {
            long nowTime = SystemClock.uptimeMillis();
            // The rest dialog itself decides which dialog applies, and it does nothing unless the
            // selected item is today.
            if (nowTime - lastClickTime > 800) { // 避免重复点击
                showQuitDialog();
            }
            lastClickTime = nowTime;
        });

        shareButton.setOnClickListener(view14 -> {
            long nowTime = SystemClock.uptimeMillis();
            if (nowTime - lastClickTime > 800) { // 避免重复点击
                if (shareIconClickListener != null) {
                    // Reports the calendar position rather than the plan-day index.
                    shareIconClickListener.onShareIconClick(selectedCalendarIndex);
                }
            }
            lastClickTime = nowTime;
        });

        calendarView.setOnCalendarItemClickListener(new PlanCalendarView.OnCalendarItemClickListener() {
            @Override public void onItemClick(int idx, CalendarItem item) {
                // Uses item.index rather than the idx argument. The two agree only if the calendar
                // view reports items by position.
                selectedCalendarIndex = item.index;
                List<SuitEntity.DayEntity> days = suitEntity.suitInfo.days;
                // Reset before the search, so a date with no DayEntity leaves selectedDayIndex at
                // -1, and updateViewsForItem then treats that date as a rest day.
                selectedDayIndex = -1;
                for (int i = 0; i < days.size(); i++) {
                    SuitEntity.DayEntity d = days.get(i);
                    // Days are matched by month and day-of-month only. buildCalendarItems writes
                    // these fields into every DayEntity, so matching works only after it has run.
                    if (d.month == item.month && d.day == item.day) {
                        List<SuitEntity.TodoEntity> todoEntities = d.tasks;
                        // The task list is replaced only on a match. Otherwise updateViewsForItem
                        // swaps in the empty state.
                        todoTaskListView.setTasks(todoEntities);
                        selectedDayIndex = i;
                        break;
                    }
                }
                updateViewsForItem(item);
            }
        });
    }

    /**
     * Exposes the task list so the owner can reach it directly.
     */
    public TodoTaskListView getTodoTaskListView() {
        return todoTaskListView;
    }

    /**
     * Returns true only for a non-null, non-empty task list in which every task is completed. It
     * stops at the first incomplete task, and it returns false for null or empty lists.
     */
    private boolean isAllTasksCompleted(SuitEntity.DayEntity dayEntity) {
        boolean res = false;

        List<SuitEntity.TodoEntity> todoEntities = dayEntity.tasks;
        if (todoEntities != null && todoEntities.size() > 0) {
            boolean allTasksCompleted = true;
            for (SuitEntity.TodoEntity tE: todoEntities) {
                if (!tE.completed) {
                    allTasksCompleted = false;
                    break;
                }
            }
            res = allTasksCompleted;
        }

        return res;
    }

    /**
     * Chooses the panel layout for a calendar item. Locked items are grouped by plan week, and
     * unlocked items by the day's type. For training days, the month and day are compared with
     * today to pick the today, past or upcoming layout, and the coach card is then set separately.
     */
    private void updateViewsForItem(CalendarItem calendarItem) {
        SuitEntity.SuitInfo suitInfo = suitEntity.suitInfo;
        // Without plan info there are no days to match, so the panel is left unchanged.
        if (suitInfo == null) {
            return;
        }

        SuitEntity.SuitToday suitToday = suitEntity.today;

        List<SuitEntity.DayEntity> days = suitInfo.days;
        if (calendarItem.isLocked) { // 处于锁定区域
            // Counts the items before today. If no item is today, the count equals the list size,
            // which puts the current week past every item.
            int passedDayCount = 0;
            for (CalendarItem item : calendarItems) {
                if (item.isToday) {
                    break;
                }
                passedDayCount++;
            }
            // 当天属于第几周
            int currentWeekIdx = passedDayCount / 7 + 1;
            // 未来的哪一周
            int lockedWeekIdx = calendarItem.index / 7 + 1;
            // Plan weeks are numbered from 1 in blocks of seven items. With today at position 9,
            // currentWeekIdx is 9/7+1 = 2. A locked item at index 12 is also in week 2 and keeps
            // its real content, while index 15 is in week 3 and gets the locked placeholder.
            if (selectedDayIndex < 0 || selectedDayIndex >= days.size()) {
                // A locked date with no plan day in the current week looks like a rest day. In a
                // later week it shows the locked placeholder labelled with its week number.
                if (lockedWeekIdx <= currentWeekIdx) {
                    restLayout.setVisibility(View.GONE);
                    popView.setVisibility(GONE);
                    awardLayout.setVisibility(View.GONE);
                    coachLayout.setVisibility(View.GONE);
                    todoTitleLayout.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    todoTaskListView.showEmptyState(R.drawable.ic_plan_rest, R.string.plan_rest_day);
                } else {
                    todoTitleLayout.setVisibility(View.GONE);
                    restLayout.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                    descriptionView.setVisibility(View.GONE);
                    awardLayout.setVisibility(View.GONE);
                    todoTaskListView.updateTasks(null, lockedWeekIdx, true);
                }
                return;
            }
            // Inside the current week, a locked day still reveals its rest, leave or upcoming-task
            // state. A day with no tasks is shown as a rest day.
            SuitEntity.DayEntity dayEntity = days.get(selectedDayIndex);
            if (lockedWeekIdx <= currentWeekIdx) { // 还在锁定区，只显示休息日和请假的数据、休息和请假也显示
                if (dayEntity.isRestDay()) {
                    showRestDayState(calendarItem, suitToday);
                } else if (dayEntity.isLeaveDay()) {
                    showLeaveDayState(calendarItem, suitToday);
                } else if (dayEntity.isTodoListEmpty()) {
                    showRestDayState(calendarItem, suitToday);
                } else {
                    showTomorrowState(dayEntity, calendarItem);
                }
            } else { // 已超出锁定日期或者在未来，只显示锁定日历的Items和空的状态
                // Days in later weeks show only the locked placeholder for their week, and their
                // tasks stay hidden.
                todoTitleLayout.setVisibility(View.GONE);
                restLayout.setVisibility(View.GONE);
                popView.setVisibility(GONE);
                descriptionView.setVisibility(View.GONE);
                awardLayout.setVisibility(View.GONE);
                todoTaskListView.updateTasks(null, lockedWeekIdx, true);
            }
            return;
        }
        // An unlocked date without a matching plan day is shown as a rest day.
        if (selectedDayIndex < 0 || selectedDayIndex >= days.size()) {
            showRestDayState(calendarItem, suitToday);
            return;
        }
        // If the day is none of the three types below, none of the branches runs and the panel
        // keeps its previous layout.
        SuitEntity.DayEntity dayEntity = days.get(selectedDayIndex);
        if (dayEntity.isRestDay()) { // 是休息日
            showRestDayState(calendarItem, suitToday);
        } else if (dayEntity.isLeaveDay()) { // 是请假日
            showLeaveDayState(calendarItem, suitToday);
        } else if (dayEntity.isTrainingDay()) { // 是训练日
            // Only month and day-of-month are compared with today, so the year is ignored here.
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // For example, a plan day later in the current month, or in a later month, takes the
            // upcoming layout, while an earlier month takes the past layout.
            if (month == dayEntity.month) {
                if (day == dayEntity.day) {
                    showTrainingDayToday(dayEntity, calendarItem, suitToday);
                } else if (day > dayEntity.day) {
                    showYesterdayState(dayEntity, calendarItem);
                } else {
                    showTomorrowState(dayEntity, calendarItem);
                }
            } else {
                if (month > dayEntity.month) {
                    showYesterdayState(dayEntity, calendarItem);
                } else {
                    showTomorrowState(dayEntity, calendarItem);
                }
            }

            // The coach card is set after the state methods, so here it can override the hidden
            // coach card that showTomorrowState leaves. It appears only when the generation type
            // is non-empty and not "smartTemplate" (compared case-insensitively), and the day has
            // coach info.
            if (!TextUtils.isEmpty(suitInfo.suitGenerateType)
                    && suitInfo.suitGenerateType.compareToIgnoreCase("smartTemplate") != 0) {
                if (dayEntity.coachGuideInfo != null) {
                    coachLayout.setVisibility(View.VISIBLE);
                    coachTitle.setText(dayEntity.coachGuideInfo.title);
                    emptyRecommend.setText(dayEntity.coachGuideInfo.content);
                } else {
                    coachLayout.setVisibility(View.GONE);
                }
            } else {
                coachLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rest layout. The action row appears only for today and only when suitToday allows moving
     * training forward, and it is then relabelled with the forward strings. The trophy, coach
     * card, title and description are always hidden, and the task list shows the rest placeholder.
     */
    private void showRestDayState(CalendarItem calendarItem, SuitEntity.SuitToday suitToday) {
        // suitToday is read only for today's item, so other dates do not need it.
        if (calendarItem.isToday) {
            if (suitToday.canForward) {
                restButton.setText(R.string.plan_forward_title);
                restHintView.setText(R.string.plan_forward_content);
                restLayout.setVisibility(View.VISIBLE);
                if (!SharedPreferenceUtil.getBoolean(getContext(), "log_status", restPopKey)) {
                    popView.setVisibility(View.VISIBLE);
                } else {
                    popView.setVisibility(GONE);
                }
            } else {
                restLayout.setVisibility(View.GONE);
                popView.setVisibility(View.GONE);
            }
        } else {
            restLayout.setVisibility(View.GONE);
            popView.setVisibility(View.GONE);
        }
        awardLayout.setVisibility(View.GONE);
        coachLayout.setVisibility(View.GONE);
        todoTitleLayout.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        todoTaskListView.showEmptyState(R.drawable.ic_plan_rest, R.string.plan_rest_day);
    }

    /**
     * Leave layout. The action row appears only for today when the leave can be cancelled. The
     * other sections are hidden, and the task list shows the leave placeholder. The edit text
     * colour is reset to full opacity, which undoes the dimming applied after a completed day.
     */
    private void showLeaveDayState(CalendarItem calendarItem, SuitEntity.SuitToday suitToday) {
        if (calendarItem.isToday) {
            if (suitToday.canCancelLeave) { // 可以取消请假
                restLayout.setVisibility(View.VISIBLE);
                if (!SharedPreferenceUtil.getBoolean(getContext(), "log_status", restPopKey)) {
                    popView.setVisibility(View.VISIBLE);
                } else {
                    popView.setVisibility(GONE);
                }
                // Sets the labels for the leave case on the same hint and button views that the
                // rest and forward states also label.
                restHintView.setText(R.string.plan_leave_title);
                restButton.setText(R.string.plan_leave_content);
            } else { // 不可以取消请假
                restLayout.setVisibility(View.GONE);
                popView.setVisibility(View.GONE);
            }
        } else {
            restLayout.setVisibility(View.GONE);
            popView.setVisibility(View.GONE);
        }
        editButton.setTextColor(0xFFFF6F00);
        awardLayout.setVisibility(View.GONE);
        coachLayout.setVisibility(View.GONE);
        todoTitleLayout.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        todoTaskListView.showEmptyState(R.drawable.ic_plan_vocation, R.string.plan_leave_day);
    }

    /**
     * Layout for today's training. It counts completed tasks to choose between the trophy and the
     * progress description, shows the task list, and then decides whether the rest-or-leave row is
     * offered.
     */
    private void showTrainingDayToday(SuitEntity.DayEntity dayEntity, CalendarItem calendarItem, SuitEntity.SuitToday suitToday) {
        List<SuitEntity.TodoEntity> todoEntities = dayEntity.tasks;
        int finishCount = 0;
        // With no tasks, the title, description, trophy and edit colour are left as the previous
        // layout set them, and only the task list and the rest row are updated.
        if (todoEntities != null && todoEntities.size() > 0) {
            for (SuitEntity.TodoEntity tE: todoEntities) {
                if (tE.completed) {
                    finishCount++;
                }
            }

            todoTitleLayout.setVisibility(View.VISIBLE);
            smartTitle.setText(R.string.plan_suit_today_title);
            descriptionView.setVisibility(View.VISIBLE);
            // The plan week comes from the item position: index 9 gives 9/7+1 = 2. The description
            // fills this week number, then completedDays and totalDays from suitStatus, and is
            // hidden when suitStatus is null.
            int dayIdx = calendarItem.index / 7 + 1;
            if (dayIdx != 0 && suitEntity.suitStatus != null) {
                if (finishCount == todoEntities.size()) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setText(String.format("本周是计划第 %s 周，你的训练任务已完成 %d / %d 天。",
                            dayIdx, suitEntity.suitStatus.completedDays, suitEntity.suitStatus.totalDays));
                    descriptionView.setVisibility(View.VISIBLE);
                }
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            editButton.setVisibility(View.VISIBLE);
            // When every task is done, the trophy replaces the description and bubble, and the
            // edit text is drawn with 0x80 alpha (about half opacity), which signals the edit
            // button's refusal for completed days.
            if (finishCount == todoEntities.size()) { // 仅当天完成所有任务才会显示大奖杯
                awardLayout.setVisibility(View.VISIBLE); // 显示大奖杯
                popView.setVisibility(View.GONE);
                editButton.setTextColor(0x80FF6F00);
            } else {
                awardLayout.setVisibility(View.GONE);
                if (!SharedPreferenceUtil.getBoolean(getContext(), "log_status", restPopKey)) {
                    popView.setVisibility(View.VISIBLE);
                } else {
                    popView.setVisibility(GONE);
                }
                editButton.setTextColor(0xFFFF6F00);
            }
        }
        // Called even when the task list is null or empty, so the list view receives whatever the
        // day holds.
        todoTaskListView.setTasks(todoEntities);

        // The row is offered if either resting or leave is allowed, because the dialog opened from
        // it lets the user choose. The visible branch leaves the bubble as set above.
        if (suitToday.canRest || suitToday.canLeave) { // 如果能休息或者请假
            restHintView.setText(R.string.plan_rest_title);
            restButton.setText(R.string.plan_rest_content);
            restLayout.setVisibility(View.VISIBLE);
        } else {
            popView.setVisibility(GONE);
            restLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only layout for a past training day. The edit button is made INVISIBLE, so it keeps its
     * space in the title row, and the rest row and trophy are hidden. The coach card is left for
     * updateViewsForItem to set afterwards.
     */
    private void showYesterdayState(SuitEntity.DayEntity dayEntity, CalendarItem calendarItem) {
        List<SuitEntity.TodoEntity> todoEntities = dayEntity.tasks;

        editButton.setVisibility(View.INVISIBLE);
        todoTitleLayout.setVisibility(View.VISIBLE);
        smartTitle.setText(R.string.plan_suit_yestoday_title);
        descriptionView.setVisibility(View.GONE);
        awardLayout.setVisibility(View.GONE);
        restLayout.setVisibility(View.GONE);
        popView.setVisibility(View.GONE);
        todoTaskListView.setTasks(todoEntities);
    }

    /**
     * Layout for a future or locked-but-visible training day. It shows the upcoming title and a
     * fixed description, and passes the tasks to the list together with the plan week number
     * (index/7+1) and a true flag. The coach card hidden here can be re-shown by
     * updateViewsForItem on the training-day path.
     */
    private void showTomorrowState(SuitEntity.DayEntity dayEntity, CalendarItem calendarItem) {
        List<SuitEntity.TodoEntity> todoEntities = dayEntity.tasks;

        awardLayout.setVisibility(View.GONE);
        coachLayout.setVisibility(View.GONE);
        restLayout.setVisibility(View.GONE);
        popView.setVisibility(GONE);
        editButton.setTextColor(0xFFFF6F00);
        editButton.setVisibility(View.VISIBLE);
        int dayIdx = calendarItem.index / 7 + 1;
        todoTitleLayout.setVisibility(View.VISIBLE);
        smartTitle.setText(R.string.plan_suit_tomorrow_title);
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(R.string.plan_suit_tomorrow_content);
        todoTaskListView.updateTasks(todoEntities, dayIdx, true);
    }

    /**
     * Loads or refreshes the plan. The first call selects today's item, or position 0 if today is
     * outside the plan. Later calls keep the current selection when isCalendarChanged reports the
     * same layout, and otherwise reselect today. Each path then matches the selected item to a
     * plan day and redraws the panel. A null entity is ignored, so the previous data stays.
     */
    public void setEntityData(SuitEntity suitEntity) {
        if (suitEntity == null) {
            return;
        }
        this.suitEntity = suitEntity;
        SuitEntity.SuitInfo suitInfo = this.suitEntity.suitInfo;
        // Also writes month and day into each DayEntity, which the matching loops below depend on.
        ArrayList<CalendarItem> tmpCalendarItems = buildCalendarItems(suitEntity);
        if (calendarItems == null) {
            calendarItems = tmpCalendarItems;
            if (calendarItems != null) {
                selectedCalendarIndex = -1;
                selectedDayIndex = -1;
                for (int i = 0; i < calendarItems.size(); i++) {
                    CalendarItem calendarItem = calendarItems.get(i);
                    if (calendarItem.isToday) {
                        selectedCalendarIndex = i;
                        break;
                    }
                }
                if (selectedCalendarIndex < 0) {
                    selectedCalendarIndex = 0;
                }
                // The true flag is passed whenever the selection was just recomputed, and false is
                // passed only when the old selection is kept.
                calendarView.setCalendarItems(calendarItems, selectedCalendarIndex, true);

                List<SuitEntity.DayEntity> days = suitInfo.days;
                // tmpCalendarItems and calendarItems are the same list here, so either can be
                // indexed.
                CalendarItem item = tmpCalendarItems.get(selectedCalendarIndex);
                for (int i = 0; i < days.size(); i++) {
                    SuitEntity.DayEntity d = days.get(i);
                    if (d.month == item.month && d.day == item.day) {
                        List<SuitEntity.TodoEntity> todoEntities = d.tasks;
                        todoTaskListView.setTasks(todoEntities);
                        selectedDayIndex = i;
                        break;
                    }
                }
            } else {
                // Without suitInfo there are no items; the calendar keeps its space but is not
                // drawn.
                calendarView.setVisibility(INVISIBLE); // 当为null时用INVISIBLE
            }
        } else {
            if (tmpCalendarItems != null) {
                // A different length or first date means a different plan range, so the old
                // position may point at another date and today is looked up again.
                if (isCalendarChanged(tmpCalendarItems, calendarItems)) {
                    selectedCalendarIndex = -1;
                    selectedDayIndex = -1;
                    calendarItems = tmpCalendarItems;
                    for (int i = 0; i < calendarItems.size(); i++) {
                        CalendarItem calendarItem = calendarItems.get(i);
                        if (calendarItem.isToday) {
                            selectedCalendarIndex = i;
                            break;
                        }
                    }
                    if (selectedCalendarIndex < 0) {
                        selectedCalendarIndex = 0;
                    }
                    calendarView.setCalendarItems(calendarItems, selectedCalendarIndex, true);
                } else {
                    // The same layout keeps selectedCalendarIndex, but the fresh items replace the
                    // old ones so that completion and lock flags update.
                    calendarItems = tmpCalendarItems;
                    calendarView.setCalendarItems(calendarItems, selectedCalendarIndex, false);
                }
                List<SuitEntity.DayEntity> days = suitInfo.days;
                CalendarItem item = tmpCalendarItems.get(selectedCalendarIndex);
                for (int i = 0; i < days.size(); i++) {
                    SuitEntity.DayEntity d = days.get(i);
                    if (d.month == item.month && d.day == item.day) {
                        List<SuitEntity.TodoEntity> todoEntities = d.tasks;
                        todoTaskListView.setTasks(todoEntities);
                        selectedDayIndex = i;
                        break;
                    }
                }
            } else {
                // Clearing the list keeps the next call on the first-load path once plan info
                // returns.
                calendarItems = null;
                calendarView.setVisibility(INVISIBLE); // 当为null时用INVISIBLE
            }
        }

        // The panel is redrawn only when items exist, and the selection is always at least 0 at
        // this point in that case.
        if (selectedCalendarIndex != -1 && tmpCalendarItems != null) {
            CalendarItem item = tmpCalendarItems.get(selectedCalendarIndex);
            updateViewsForItem(item);
        }
    }

    /**
     * Treats two calendars as the same when they have equal length and their first items share a
     * month and day. A 28-day plan rebuilt from the same start date returns false and keeps the
     * selection. Both lists are expected to be non-empty.
     */
    private boolean isCalendarChanged(ArrayList<CalendarItem> currentItems, ArrayList<CalendarItem> lastItems) {
        if (currentItems.size() == lastItems.size()) {
            CalendarItem currentFirstItem = currentItems.get(0);
            CalendarItem lastFirstItem = lastItems.get(0);
            if (currentFirstItem.month == lastFirstItem.month && currentFirstItem.day == lastFirstItem.day) {
                return false;
            }
        }
        return true;
    }

    // 获取训练计划的总天数
    private int getTotalDays(@NonNull SuitEntity.SuitInfo suitInfo) {
        // Counts days inclusively from start to end. Dates seven days apart give 604,800,000 ms /
        // 86,400,000 = 7, plus 1 = 8 days. Falls back to totalDaysCount when either date is
        // missing or fails to parse.
        String startDate = suitInfo.startDate;
        String endDate = suitInfo.endDate;
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return suitInfo.totalDaysCount;
        }
        try {
            Date startDateObj = dateFormat.parse(startDate);
            Date endDateObj = dateFormat.parse(endDate);
            long timeDiff = endDateObj.getTime() - startDateObj.getTime();
            // Integer division drops any partial day before the inclusive +1 is added.
            int totalDays = (int)(timeDiff / (24 * 3600 * 1000)) + 1;
            return totalDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return suitInfo.totalDaysCount;
    }

    /**
     * Builds one CalendarItem per plan day, starting at startDate, and marks each as today, past
     * or locked by comparing year, month and day-of-month with the device clock. Side effect: it
     * writes the parsed month and day back into every DayEntity, and the other lookups in this
     * class match days to calendar items by that same month/day pair.
     */
    private ArrayList<CalendarItem> buildCalendarItems(SuitEntity suitEntity) {
        SuitEntity.SuitInfo suitInfo = suitEntity.suitInfo;
        if (suitInfo == null) {
            return null;
        }
        // One Calendar is reused for three jobs: it first captures today's fields, then decodes
        // each attendDate, then is reset to startDate and stepped one day at a time.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);

        List<SuitEntity.DayEntity> days = suitInfo.days;
        for (int i = 0; i < days.size(); i++) {
            SuitEntity.DayEntity dE = days.get(i);
            // An unparseable attendDate leaves that day's month and day unchanged, so it may match
            // no calendar item.
            try {
                Date date = dateFormat.parse(dE.attendDate);
                cal.setTime(date);
                dE.month = cal.get(Calendar.MONTH);
                dE.day = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
            }
        }

        String startDate = suitInfo.startDate;
        int totalDaysCount = getTotalDays(suitInfo);
        // If startDate fails to parse, the walk starts from the last successfully parsed
        // attendDate, or from the current time if none parsed.
        try {
            Date date = dateFormat.parse(startDate);
            cal.setTime(date);
        } catch (ParseException e) {
        }

        ArrayList<CalendarItem> calendarItems = new ArrayList<>();
        // Each item is built with its loop position as index, which setEntityData and the week
        // arithmetic rely on.
        for (int i = 0; i < totalDaysCount; i++) {
            CalendarItem item = new CalendarItem(i);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH); // month从0开始，0-11
            int day = cal.get(Calendar.DAY_OF_MONTH);
            item.month = month;
            item.day = day;
            item.weekDay = cal.get(Calendar.DAY_OF_WEEK); // 1表示周日
            // A later year, or a later month in the same year, locks the item, an earlier one
            // leaves it unlocked, and the same month falls back to comparing the day.
            if (year == currentYear && month == currentMonth) { // 月相同
                if (day == currentDay) {
                    item.isToday = true;
                    item.selected = true;
                    item.isLocked = false;
                } else if (day > currentDay) {
                    item.isToday = false;
                    item.selected = false;
                    item.isLocked = true;
                } else {
                    item.isToday = false;
                    item.selected = false;
                    item.isLocked = false;
                }
            } else {
                if (year > currentYear || (year == currentYear && month > currentMonth)) {
                    item.isToday = false;
                    item.selected = false;
                    item.isLocked = true;
                } else {
                    item.isToday = false;
                    item.selected = false;
                    item.isLocked = false;
                }
            }
            // These defaults hold for dates without a matching plan day. The first DayEntity with
            // the same month and day overrides them.
            item.isEmpty = false;
            item.finished = false;
            item.isSuitDay = false; // 默认不是训练日
            for (int j = 0; j < days.size(); j++) {
                SuitEntity.DayEntity dE = days.get(j);
                if (month != dE.month || day != dE.day) {
                    continue;
                }
                if (dE.suitDayType == 1) { // 为1代表该天是训练日
                    item.isSuitDay = true;
                }
                // isEmpty and finished come from the DayEntity's own checks and let the calendar
                // mark days without tasks or with all tasks done.
                if (dE.isTodoListEmpty()) {
                    item.isEmpty = true;
                }
                if (dE.isTodoListFinished()) {
                    item.finished = true;
                }
                break;
            }
            // Stored in the same year-month-day format used for parsing.
            item.date = dateFormat.format(cal.getTime());
            calendarItems.add(item);

            // Calendar.add rolls over month and year ends, so plans that span them keep correct
            // month and day values.
            cal.add(Calendar.DATE, 1); // 增加一天
        }
        return calendarItems;
    }

    /**
     * Opens the dialog for the rest button. Opening it always dismisses the hint bubble for good.
     * It then does nothing unless the selected item is today and suitEntity has a today block, and
     * otherwise picks a dialog by the type of the selected day.
     */
    void showQuitDialog() {
        SharedPreferenceUtil.putBoolean(getContext(), "log_status", restPopKey, true);
        popView.setVisibility(GONE);
        // Expects a valid selection, because the index is used without a bounds check.
        CalendarItem item = calendarItems.get(selectedCalendarIndex);
        if (!item.isToday) {
            return;
        }
        SuitEntity.SuitToday today = suitEntity.today;
        if (today == null) {
            return;
        }
        List<SuitEntity.DayEntity> days = suitEntity.suitInfo.days;
        // Today with no plan day is a rest day, so it gets the same confirm dialog as a rest day,
        // asking to train today instead.
        if (selectedDayIndex < 0) {
            // 当天休息
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
            builder.setTitle(R.string.plan_quit_rest_title)
                    .setContent(R.string.plan_quit_rest_content)
                    .setContentTextSize(14.0F)
                    .setContentTextColor(0xFF666666)
                    .setNegativeText(R.string.plan_cancel)
                    .setNegativeTextColor(0xFF333333)
                    .setPositiveText(R.string.app_ok)
                    .setPositiveTextColor(0xFFFF6F00)
                    .setDialogButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                        @Override
                        public boolean onButtonClick() {
                            requestExerciseInAdvance();
                            return false;
                        }
                    });
            builder.build().show();
            return;
        }
        SuitEntity.DayEntity dayEntity = days.get(selectedDayIndex);
        // Confirming here asks the server to cancel today's leave.
        if (dayEntity.isLeaveDay()) { // 取消请假
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
            builder.setTitle(R.string.plan_quit_leave_title)
                    .setContent(R.string.plan_quit_leave_content)
                    .setContentTextSize(14.0F)
                    .setContentTextColor(0xFF666666)
                    .setNegativeText(R.string.plan_cancel_not)
                    .setNegativeTextColor(0xFF333333)
                    .setPositiveText(R.string.app_ok)
                    .setPositiveTextColor(0xFFFF6F00)
                    .setDialogButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                        @Override
                        public boolean onButtonClick() {
                            requestCancelLeave();
                            return false;
                        }
                    });
            builder.build().show();
        } else if (dayEntity.isRestDay()) {  // 休息
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
            builder.setTitle(R.string.plan_quit_rest_title)
                    .setContent(R.string.plan_quit_rest_content)
                    .setContentTextSize(14.0F)
                    .setContentTextColor(0xFF666666)
                    .setNegativeText(R.string.plan_cancel)
                    .setNegativeTextColor(0xFF333333)
                    .setPositiveText(R.string.app_ok)
                    .setPositiveTextColor(0xFFFF6F00)
                    .setDialogButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                        @Override
                        public boolean onButtonClick() {
                            requestExerciseInAdvance();
                            return false;
                        }
                    });
            builder.build().show();
        } else if (dayEntity.isTrainingDay()) { // 请假和休息
            PlanRestSelectDialog dialog = new PlanRestSelectDialog(context);
            dialog.setLeaveState(today.canLeave);
            dialog.setRestState(today.canRest);
            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        requestRest();
                    } else {
                        requestLeave();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks the server to make today a rest day for this plan, sending the plan id as a decimal
     * string.
     */
    private void requestRest() {
        String planId = Long.toString(suitEntity.suitInfo.id);
        ASyncApiRequest.send(
                new JkRequest.Builder()
                        .setApiName("sexBody.askForRest")
                        .putParam("planId", planId)
                        .build(),
                new JkCallback() {
                    @Override public boolean onRawResponse(JkResponse resp) {
                        return false;
                    }

                    @Override
                    public void onComplete(int statusCode, Object resp) {
                        handleResponse(statusCode, (JSONObject)resp);
                    }

                    // Success needs status 0, a JSON body and a parsable baseResult with success
                    // set. On success the fragment reloads and a confirmation toast is shown. An
                    // explicit failure shows the failure toast only when the server sent a
                    // message, and it returns silently otherwise. Any other outcome (non-zero
                    // status, missing baseResult, a JSON error or an unparsable result) falls
                    // through to the failure toast.
                    public void handleResponse(int statusCode, JSONObject jsonObject) {
                        if (statusCode == 0 && jsonObject != null
                                && jsonObject.has("baseResult")) {
                            try {
                                JSONObject baseResultObj = jsonObject.getJSONObject("baseResult");
                                BaseResult result = GsonUtil.fromJson(baseResultObj, BaseResult.class);
                                if (result != null) {
                                    if (result.success) { // 获取数据成功
                                        PlanFragment.getInstance().refreshData();
                                        ToastUtil.showToast(context, R.string.plan_rese_ok, Toast.LENGTH_SHORT);
                                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                        ToastUtil.showToast(context, R.string.plan_rese_fail, Toast.LENGTH_SHORT);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast(context, R.string.plan_rese_fail, Toast.LENGTH_SHORT);
                    }
                }
        );
    }

    /**
     * Asks the server to turn today's rest into training for this plan. It is used both for a
     * rest-day DayEntity and for today with no DayEntity.
     */
    private void requestExerciseInAdvance() {
        String planId = Long.toString(suitEntity.suitInfo.id);
        ASyncApiRequest.send(
                new JkRequest.Builder()
                        .setApiName("sexBody.exerciseInAdvance")
                        .putParam("planId", planId)
                        .build(),
                new JkCallback() {
                    @Override public boolean onRawResponse(JkResponse resp) {
                        return false;
                    }

                    @Override
                    public void onComplete(int statusCode, Object resp) {
                        handleResponse(statusCode, (JSONObject)resp);
                    }

                    // Same outcome rules as the rest request, except that the success toast is
                    // shown centred before the reload starts.
                    public void handleResponse(int statusCode, JSONObject jsonObject) {
                        if (statusCode == 0 && jsonObject != null
                                && jsonObject.has("baseResult")) {
                            try {
                                JSONObject baseResultObj = jsonObject.getJSONObject("baseResult");
                                BaseResult result = GsonUtil.fromJson(baseResultObj, BaseResult.class);
                                if (result != null) {
                                    if (result.success) { // 获取数据成功
                                        ToastUtil.showCenteredToast(context, "已将今天调整为训练日", Toast.LENGTH_SHORT);
                                        PlanFragment.getInstance().refreshData();
                                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                        ToastUtil.showToast(context, R.string.plan_cancel_rese_fail, Toast.LENGTH_SHORT);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast(context, R.string.plan_cancel_rese_fail, Toast.LENGTH_SHORT);
                    }
                }
        );
    }

    /**
     * Asks the server to cancel today's leave for this plan.
     */
    private void requestCancelLeave() {
        String planId = Long.toString(suitEntity.suitInfo.id);
        ASyncApiRequest.send(
                new JkRequest.Builder()
                        .setApiName("sexBody.cancelLeave")
                        .putParam("planId", planId)
                        .build(),
                new JkCallback() {
                    @Override public boolean onRawResponse(JkResponse resp) {
                        return false;
                    }

                    @Override
                    public void onComplete(int statusCode, Object resp) {
                        handleResponse(statusCode, (JSONObject)resp);
                    }

                    // Same outcome rules as the rest request, with a centred success toast
                    // followed by the reload.
                    public void handleResponse(int statusCode, JSONObject jsonObject) {
                        if (statusCode == 0 && jsonObject != null
                                && jsonObject.has("baseResult")) {
                            try {
                                JSONObject baseResultObj = jsonObject.getJSONObject("baseResult");
                                BaseResult result = GsonUtil.fromJson(baseResultObj, BaseResult.class);
                                if (result != null) {
                                    if (result.success) { // 获取数据成功
                                        ToastUtil.showCenteredToast(context, "取消请假成功", Toast.LENGTH_SHORT);
                                        PlanFragment.getInstance().refreshData();
                                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                        ToastUtil.showToast(context, R.string.plan_cancel_leave_fail, Toast.LENGTH_SHORT);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast(context, R.string.plan_cancel_leave_fail, Toast.LENGTH_SHORT);
                    }
                }
        );
    }

    /**
     * Asks for leave by sending a PeriodLeaveReq serialized with Gson under "leaveReq". Only
     * planId is set on it here, unlike the other requests, which send a bare planId parameter.
     */
    private void requestLeave() {
        SuitEntity.SuitInfo suitInfo = suitEntity.suitInfo;
        PeriodLeaveReq req = new PeriodLeaveReq();
        req.planId = suitInfo.id;
        String reqString = GsonUtil.toJson(req);
        ASyncApiRequest.send(
                new JkRequest.Builder()
                        .setApiName("sexBody.askForLeave")
                        .putParam("leaveReq", reqString)
                        .build(),
                new JkCallback() {
                    @Override public boolean onRawResponse(JkResponse resp) {
                        return false;
                    }

                    @Override
                    public void onComplete(int statusCode, Object resp) {
                        handleResponse(statusCode, (JSONObject)resp);
                    }

                    // Same outcome rules as the rest request: reload and confirmation toast on
                    // success, failure toast otherwise, and a silent return when the server
                    // reports failure without a message.
                    public void handleResponse(int statusCode, JSONObject jsonObject) {
                        if (statusCode == 0 && jsonObject != null
                                && jsonObject.has("baseResult")) {
                            try {
                                JSONObject baseResultObj = jsonObject.getJSONObject("baseResult");
                                BaseResult result = GsonUtil.fromJson(baseResultObj, BaseResult.class);
                                if (result != null) {
                                    if (result.success) { // 获取数据成功
                                        PlanFragment.getInstance().refreshData();
                                        ToastUtil.showToast(context, R.string.plan_leave_ok, Toast.LENGTH_SHORT);
                                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                        ToastUtil.showToast(context, R.string.plan_leave_fail, Toast.LENGTH_SHORT);
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast(context, R.string.plan_leave_fail, Toast.LENGTH_SHORT);
                    }
                }
        );
    }

    /**
     * Receives the plan id and the selected day's attendDate string when an editable day's edit
     * button is tapped.
     */
    public interface OnEditListener {
        void onEdit(long totalPlanId, String date);
    }

    /**
     * Receives the selected calendar position when the share icon is tapped.
     */
    public interface OnShareIconClickListener {
        void onShareIconClick(int idx);
    }

    /**
     * Receives the selected day's index in the plan's day list, the task's row position, the task
     * id, and whether the selected calendar item is locked.
     */
    public interface OnTaskClickListener {
        void onTaskClick(int dayOfWeek, int order, String taskId, boolean showFinishTips);
    }
}
