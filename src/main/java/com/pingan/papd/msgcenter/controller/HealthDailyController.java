package com.pingan.papd.msgcenter.controller;

import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.lidroid.xutils.exception.DbException;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.hm.sdk.android.entity.HealthCalendar;
import com.ixrovo.hm.sdk.android.entity.HealthCalendarList;
import com.ixrovo.hm.sdk.android.entity.HealthCalendarQuery;
import com.ixrovo.hm.sdk.android.entity.HealthTask;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.other.HealthDailyPopActivity;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.msgcenter.PushNotificationManager;
import com.pingan.papd.ui.activities.HealthPlanActivity;
import com.pingan.papd.ui.activities.healthdaily.PlanDetailActivity;
import com.pingan.papd.ui.activities.healthdaily.cache.HdTaskUtils;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;
import com.pingan.papd.utils.Helper;
import com.pingan.papd.utils.TranslateUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HealthDailyController extends BaseController {

    private static final String TAG = "HealthDailyController";
    private static HealthDailyController instance;

    public static HealthDailyController getInstance(Context context) {
        if (instance == null) {
            instance = new HealthDailyController(context);
        }
        return instance;
    }

    private HealthDailyController(Context context) {
        super(context);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        handleIntentExtra(intent);
    }

    @Override
    public void handleIntentExtra(Intent intent) {
        super.handleIntentExtra(intent);
        HealthDaily healthDaily = (HealthDaily) intent
                .getSerializableExtra("health_daily_task");
        if (healthDaily != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("任务", healthDaily.name); //任务名
            EventHelper.onEvent(context, "notify_hd_task", params);
            if (!Helper.isScreenOn2(context) && healthDaily.isAlertNotify == 1) {
                Intent popIntent = new Intent(context, HealthDailyPopActivity.class);
                popIntent.putExtra("health_daily_task", healthDaily);
                popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(popIntent);
            }
            //显示通知栏
            PushNotificationManager.getInstance(context).showNotification(context, buildNotification(
                    healthDaily.remindTitle, 3,
                    healthDaily.id, healthDaily.remindContent, context.getResources()
                            .getString(R.string.coreservice_notification_accept_health_plan_text),
                    healthDaily.remindTitle, 0));

            reportEvent(context, context.getString(R.string.notification_health_daily));

            try {
                HealthDailyProxy.updateRemindedTask(context, healthDaily);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setAlarm(context);
        } else {
            PajkLogger.debug("jordanHealthDailyLogs", "---healthDaily not null---");
        }
    }

    /**
     * 主动从服务端同步数据
     *
     * @param contextName
     */
    public void loadHealthData(Context contextName) {
        PajkLogger.debug("jordanHealthDailyLogs", "gotoLoadData contextName :" + contextName.getClass().getSimpleName());
        //如果未登陆，则暂不请求数据。
        if (MobileApiConfig.GetInstant().needLogin()) {
            return;
        }
        long currentDayTime = getDayStartMillis(System.currentTimeMillis());
        long lastQueryDate = SharedPreferenceUtil.getLong(contextName, "log_status", "health_task_update_day");
        PajkLogger.debug("jordanHealthDailyLogs", "gotoLoadData lastQueryDate :" + lastQueryDate);
        boolean isSync = SharedPreferenceUtil.getBoolean(contextName,"log_status","health_plan_sync_tag",false);
        //初次请求，拉取前后30天的数据
        if (!isSync) {
            long startDate = currentDayTime - 2592000000L;
            long endDate = currentDayTime + 2592000000L;
            PajkLogger.debug("jordanHealthDailyLogs", "is first time!!! startDate  :" + startDate + "  endDate:  " + endDate);
            requestHealthCalendar(RequestType.All, contextName, buildQuery(startDate, endDate, false, lastQueryDate));
        } else
        {
            if (Time.getJulianDay(currentDayTime, TimeZone.getDefault().getRawOffset() / 1000)
                    > Time.getJulianDay(lastQueryDate, TimeZone.getDefault().getRawOffset() / 1000)) { // 日期变更了
                HealthDaily healthDaily = null;
                try {
                    healthDaily = HealthDailyProxy.getLatestTask(this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (healthDaily == null) {
                    requestHealthCalendar(RequestType.Half, contextName, buildQuery(currentDayTime, currentDayTime + 2592000000L, false, lastQueryDate));
                } else if (healthDaily.today > currentDayTime) {
                    requestHealthCalendar(RequestType.Increment, contextName, buildQuery(currentDayTime,
                            healthDaily.today, true, lastQueryDate));
                    requestHealthCalendar(RequestType.Half, contextName, buildQuery(healthDaily.today,
                            currentDayTime + 2592000000L, false, lastQueryDate));
                } else {
                    requestHealthCalendar(RequestType.Half, contextName, buildQuery(currentDayTime, currentDayTime + 2592000000L, false, lastQueryDate));
                }
            } else {
                setAlarm(contextName);
            }
        }
    }

    private long getDayStartMillis(long timeMillis) {
        Time time = new Time();
        time.set(timeMillis);
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        return time.toMillis(true);
    }

    public HealthCalendarQuery buildQuery(long startTime, long endTime, boolean IsIncrement, long lastQueryDate) {
        HealthCalendarQuery query = new HealthCalendarQuery();
        query.startDate = startTime;
        query.endDate = endTime;
        query.lastQueryDate = lastQueryDate;
        query.increment = IsIncrement;
        return query;
    }


    public enum RequestType {All, Increment, Half}

    /**
     * 请求指定时间的健康计划，并更新到DB
     * @param context
     * @param condition
     */
    private void requestHealthCalendar(final RequestType requestType, final Context context, HealthCalendarQuery condition) {
        if (condition == null) return;

        ActCenterApiService.getHealthCalendarRecords(condition)
                .compose(RxApiResponseHelper.<HealthCalendarList>handleResult(context))
                .compose(RxSchedulersHelper.<HealthCalendarList>ioMain())
                .subscribe(new Consumer<HealthCalendarList>() {
                    @Override
                    public void accept(HealthCalendarList healthCalendarList) throws Exception {
                        if (healthCalendarList == null) {
                            setAlarm(context);
                            return;
                        }
                        PajkLogger.debug("jordanHealthDailyLogs", "RequestType:" + String.valueOf(requestType));
                        if (RequestType.All == requestType) {
                            SharedPreferenceUtil.saveBoolean(context, "log_status", "health_plan_sync_tag", true);
                        }
                        //更新健康计划数据
                        SharedPreferenceUtil.saveBoolean(context, "log_status", "health_plan_show_button", healthCalendarList.showGroupButton);
                        SharedPreferenceUtil.saveBoolean(context, "log_status", "health_plan_has_new_plan", healthCalendarList.hasNewPlan);

                        try {
                            if (TranslateUtil.isEmpty(healthCalendarList.list)) {
                                saveCalendarTasks(context, null, healthCalendarList.currentDate);
                            } else {
                                saveCalendarTasks(context, healthCalendarList.list, healthCalendarList.currentDate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.sendBroadcast(new Intent("event_health_plan_updated"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ResponseException) {
                            int errorCode = ((ResponseException) throwable).getErrorCode();
                            String errorMsg = throwable.getMessage();
                        }
                        setAlarm(context);
                    }
                });
    }

    private void saveCalendarTasks(final Context context, List<HealthCalendar> calendars, final long serverTime) throws Exception {
        if (calendars == null || calendars.size() == 0) {
            saveDailyTasks(context, null, serverTime);
            return;
        }
        long maxId = HealthDailyProxy.getMaxId(context);

        List<HealthDaily> healthDailyList = null;
        for (HealthCalendar calendar : calendars) {
            if (calendar == null) continue;
            if (calendar.list != null && calendar.list.size() > 0) {
                for (HealthTask healthTask : calendar.list) {
                    HealthDaily healthDaily = HealthDaily.transferTaskToDaily(healthTask, calendar.day, ++maxId);
                    if (healthDailyList == null) {
                        healthDailyList = new ArrayList<HealthDaily>();
                    }
                    if (healthDaily != null) {
                        healthDailyList.add(healthDaily);
                    }
                }
            }
        }
        saveDailyTasks(context, healthDailyList, serverTime);
    }

    /**
     * 更新至db
     *
     * @param context
     * @param healthDailies
     * @param serverTime    服务器时间
     */
    private void saveDailyTasks(Context context, List<HealthDaily> healthDailies, long serverTime) throws Exception {
        if (healthDailies != null && healthDailies.size() > 0) {
            HealthDailyProxy.saveTasks(context, healthDailies);
        }
        saveLastQueryDate(context, serverTime);
        setAlarm(context);
    }

    /**
     * 保存最近查询日期(保留服务器的默认时间)
     *
     * @param context
     * @param serverTime
     */
    private void saveLastQueryDate(Context context, long serverTime) {
        long lastDate = SharedPreferenceUtil.getLong(context, "log_status", "health_task_update_day");
        PajkLogger.debug("jordanHealthDailyLogs", "save lastQueryDate :" + lastDate);
        PajkLogger.debug("jordanHealthDailyLogs", "save currentRequestTime :" + serverTime);
        if (lastDate < serverTime) {
            SharedPreferenceUtil.saveLong(context, "log_status", "health_task_update_day", serverTime);
        }
    }

    public synchronized void setAlarm(Context ctx) {
        PajkLogger.debug("jordanHealthDailyLogs", "---setAlarm---");
        HealthDaily healthDaily = null;
        try {
            healthDaily = HealthDailyProxy.getNextAlarmTask(ctx);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (healthDaily == null) {
            PajkLogger.debug("jordanHealthDailyLogs", "no task is need set alarm !!!!");
            PajkLogger.info(TAG, " no task is need set alarm !!!!");
            return;
        }
        if (healthDaily.groupId != 0) {
            if (healthDaily.exRemindTime >= HdTaskUtils.getDayStart(System.currentTimeMillis())) {
                try {
                    HealthDailyProxy.updateGroupTask(ctx, healthDaily);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    HealthDailyProxy.resetGroupTask(ctx, healthDaily);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        PajkLogger.info(TAG, " healthDaily.name === " + healthDaily.name);
        Helper.setHealthDailyAlarm(ctx, healthDaily);
    }

    public void updateTaskStatus(Context context, long taskId) {
        try {
            HealthDaily targetTask = HealthDailyProxy.findTaskById(context, taskId);
            if(targetTask == null) {
                return;
            }
            if ("NONE".equals(targetTask.periodType)) {
                HealthDailyProxy.finishOnceTask(context, taskId);
            } else {
                HealthDailyProxy.finishPeriodicTask(context, taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context != null) {
            context.sendBroadcast(new Intent("event_health_plan_updated"));
            setAlarm(context);
        }
    }

    /**
     * 删除一项健康计划
     *
     * @param context
     * @param taskId
     */
    public void deleteTask(Context context, long taskId, long groupId) {
        try {
            HealthDailyProxy.deleteTaskById(context, taskId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        setAlarm(context);
    }

    /**
     * 更新数据库指定任务为取消状态
     *
     * @param context
     * @param taskId
     */
    public void dismissTask(Context context, long taskId) {
        try {
            //更新数据库，任务为取消状态
            HealthDailyProxy.cancelTask(context, taskId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent("event_health_plan_updated"));
        setAlarm(context);
    }

    /** Opens the plan of a daily group. */
    public void gotoDaily(Context context, long groupId) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** Opens the health plans. */
    public void gotoPlan(Context context) {
        Intent intent = new Intent(context, HealthPlanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void refreshHealthPlan(Context context) {
        syncIncrementalPlan(context);
    }

    public void dismissTaskAndRefresh(Context context, long taskId) {
        dismissTask(context, taskId);

        syncIncrementalPlan(context);
    }

    /**
     * 增量更新计划
     *
     * @param contextName
     */
    public void syncIncrementalPlan(Context contextName) {
        long currentDayTime = getDayStartMillis(System.currentTimeMillis());
        long lastQueryDate = SharedPreferenceUtil.getLong(contextName, "log_status", "health_task_update_day");
        requestHealthCalendar(RequestType.Half, contextName, buildQuery(currentDayTime, currentDayTime + 2592000000L, true, lastQueryDate));
    }

}
