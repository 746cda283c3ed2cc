/*
 * Reads three kinds of locally stored records (page visit info, per-day traffic counters and page
 * scheme records) through the PajkAppTrafficDb DAOs, turns each qualifying record into a JSON
 * object and passes it to EventHelper.logEvent, then deletes records from the store. startTask
 * puts the task id in taskStates so a repeated id is ignored while pending, then runs the task on
 * a named background thread that picks the upload by id (1 scheme, 2 traffic, 3 page info) and
 * removes the id when done. Age checks compare calendar-day numbers, so a record counts as old
 * once the day difference reaches the margin. Scheme upload is further limited to once per
 * calendar day by a timestamp kept in SharedPreferences.
 */
package com.pingan.papd.trafficstatus;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.PriDocApplication;
import com.pingan.papd.trafficstatus.dao.ITrafficData;
import com.pingan.papd.trafficstatus.dao.IpageInfoScheme;
import com.pingan.papd.trafficstatus.dao.IvisitAppPageInfo;
import com.pingan.papd.trafficstatus.db.PajkAppTrafficDb;
import com.pingan.papd.trafficstatus.entity.PageInfoScheme;
import com.pingan.papd.trafficstatus.entity.TrafficData;
import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficDataTaskUtil {

    private final int defaultTaskType = 1;
    static String TAG = "TrafficDataTaskUtil";
    /**
     * Set by each accepted startTask and read only by uploadScheme for SharedPreferences access;
     * it is shared by all tasks, so the most recent caller's context is used, and it stays null
     * until the first startTask.
     */
    private Context context;
    /**
     * Holds each task id whose thread has been accepted and not yet finished; the "start" value is
     * never read, so the map works only as a membership set for rejecting duplicate ids.
     */
    private HashMap<Integer, String> taskStates = null;

    public TrafficDataTaskUtil() {
        context = null;
        taskStates = new HashMap<>();
    }

    /**
     * Only forgets the ids; threads already started keep running, and after clearing the same id
     * can be accepted again while its earlier thread is still working.
     */
    public void cancelAllTasks() {
        if (taskStates != null) {
            Log.d(TAG, "任务清空");
            taskStates.clear();
        }
    }

    public void startTask(Context c, final int taskId) {
        // The id is recorded before the thread starts, so a second call for the same id made right
        // afterwards already sees it and returns.
        if (taskStates != null && !taskStates.containsKey(taskId)) {
            taskStates.put(taskId, "start");
            Log.d(TAG, "任务接受");
        } else if (taskStates != null && taskStates.containsKey(taskId)) {
            Log.d(TAG, "任务已存在, 不做处理");
            return;
        }
        // Assigned only after the duplicate check, so a rejected call does not replace the context
        // of the running task.
        context = c;
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "准备处理任务");
                runTask(taskId);
                // Runs after runTask returns, including the early return when the database is not
                // initialized, so the id becomes free for a later startTask.
                if (taskStates != null && taskStates.containsKey(taskId)) {
                    Log.d(TAG, "移除任务");
                    taskStates.remove(taskId);
                }
            }
        }, "TrafficDataThread-" + taskId).start();
    }

    private void runTask(int taskId) {
        // Returns before any DAO access when the database is not ready; the task then counts as
        // finished without reporting or deleting anything.
        if (!PajkAppTrafficDb.isInitialized()) {
            return;
        }
        // Ids other than 1, 2 and 3 do nothing.
        if (taskId == 1) {
            uploadScheme();
        } else if (taskId == 2) {
            uploadTrafficData();
        } else if (taskId == 3) {
            uploadPageInfo();
        }
    }

    /**
     * 页面停留时间
     */
    private void uploadPageInfo() {
        // Two passes over one snapshot: the first reports every record at least 7 calendar days
        // old, the second deletes records meeting the same test with a fresh clock reading.
        IvisitAppPageInfo pageinfoD = PajkAppTrafficDb.getInstance().visitAppPageInfoDao();
        List<VisitAppPageInfo> list = pageinfoD.getAll();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VisitAppPageInfo info = list.get(i);
                if (info == null)
                    continue;

                // Example: a pageTime on day number 100 checked on day 107 gives 7, which is >= 7,
                // so it is reported; checked on day 106 it gives 6 and the record is skipped and
                // kept.
                if (isDaysElapsed(System.currentTimeMillis(), info.pageTime, 7)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // pageTime is added unconditionally, so the object always reaches the
                        // length check with at least this key.
                        jsonObject.put("pageTime", info.pageTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Null or empty strings are left out of the JSON rather than sent as empty
                    // values.
                    if (!TextUtils.isEmpty(info.pageName))
                        try {
                            jsonObject.put("pageName", info.pageName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (!TextUtils.isEmpty(info.pageUrl))
                        try {
                            jsonObject.put("pageUrl", info.pageUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (!TextUtils.isEmpty(info.pageTitle))
                        try {
                            jsonObject.put("pageTitle", info.pageTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    if (!TextUtils.isEmpty(info.pageLife))
                        try {
                            jsonObject.put("pageLife", info.pageLife);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonObject.length() > 0) {
                        EventHelper.logEvent(PriDocApplication.getAppContext(), "Pajk_Develop_PageInfo",
                                jsonObject.toString());
                    }
                }
            }
            // Deletion is a separate pass, so every reportable record is logged before any row is
            // removed.
            for (int i = 0; i < size; i++) {
                VisitAppPageInfo info = list.get(i);
                if (info == null)
                    continue;

                if (!isDaysElapsed(System.currentTimeMillis(), info.pageTime, 7)) {
                    Log.d(TAG, info.pageTime + "的数据不需要删除");
                } else {
                    pageinfoD.delete(info);
                    Log.d(TAG, info.pageTime + "的数据已删除");
                }
            }

        }

    }

    /**
     * 流量数据
     */
    private void uploadTrafficData() {
        // Traffic rows are keyed by a yyyy-MM-dd date string; with a margin of 1, any day before
        // today is reported and deleted, while today's row is kept.
        ITrafficData trafficData = PajkAppTrafficDb.getInstance().trafficDataDao();

        List<TrafficData> list = trafficData.getAll();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {

                TrafficData data = list.get(i);
                if (data == null)
                    continue;
                // Example: a row dated yesterday gives a difference of 1 and is reported; today's
                // gives 0. An empty or unparsable date makes isDateExpired false, so that row is
                // neither reported nor deleted.
                if (isDateExpired(data.date, 1)) {

                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(data.date))
                        try {
                            jsonObject.put("date", data.date);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    // rxTotal is sent even when zero, while the other three counters are sent only
                    // when greater than zero.
                    if (data.rxTotal >= 0)
                        try {
                            jsonObject.put("rxTotal", data.rxTotal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (data.txTotal > 0)
                        try {
                            jsonObject.put("txTotal", data.txTotal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (data.rxMobile > 0)
                        try {
                            jsonObject.put("rxMobile", data.rxMobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (data.txMobile > 0)
                        try {
                            jsonObject.put("txMobile", data.txMobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (jsonObject.length() > 0) {
                        EventHelper.logEvent(PriDocApplication.getAppContext(), "Pajk_Develop_PageInfo_TrafficData",
                                jsonObject.toString());
                    }
                }
            }
            // Re-runs the expiry test per row; only rows that pass it are deleted, the rest stay
            // for a later run.
            for (int i = 0; i < size; i++) {

                TrafficData data = list.get(i);
                if (data == null)
                    continue;
                if (!isDateExpired(data.date, 1)) {
                    Log.d(TAG, data.date + "的数据不需要删除");
                } else {
                    trafficData.delete(data);
                    Log.d(TAG, data.date + "的数据已删除");
                }
            }
        }
    }

    /**
     * 应用具体页面信息scheme
     */
    private void uploadScheme() {
        // 一天执行一次
        if (context == null) {
            return;
        }
        // The stored time of the last scheme upload; the difference below is in calendar days, not
        // 24-hour periods, so an upload late one evening allows another just after midnight.
        long lasttime = SharedPreferenceUtil.getLong(context, "log_status", "key_trafficdata_uploadscheme");
        int day = Time.getJulianDay(System.currentTimeMillis(), TimeZone.getDefault().getRawOffset() / 1000)
                - Time.getJulianDay(lasttime, TimeZone.getDefault().getRawOffset() / 1000);
        // Example: last upload and now on the same day number give 0 and the method returns; on
        // the next day number the difference is 1 and the upload proceeds.
        if (day < 1) {
            Log.d(TAG, "应用Scheme 不需要上传");
            return;
        }
        IpageInfoScheme s = PajkAppTrafficDb.getInstance().pageInfoSchemeDao();
        List<PageInfoScheme> list = s.getAll();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PageInfoScheme info = list.get(i);
                if (info == null)
                    continue;
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(info.pageName))
                    try {
                        jsonObject.put("pageName", info.pageName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                if (!TextUtils.isEmpty(info.pageUrl))
                    try {
                        jsonObject.put("pageUrl", info.pageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                if (!TextUtils.isEmpty(info.pageTitle))
                    try {
                        jsonObject.put("pageTitle", info.pageTitle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                if (!TextUtils.isEmpty(info.schemeInfo))
                    try {
                        jsonObject.put("schemeInfo", info.schemeInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                // The timestamp is saved before each event that has content; if the list is empty
                // or every record yields empty JSON, nothing is saved and the next call tries
                // again.
                if (jsonObject.length() > 0) {
                    if (context != null) {
                        SharedPreferenceUtil.saveLong(context, "log_status",
                                "key_trafficdata_uploadscheme", System.currentTimeMillis());
                    }
                    EventHelper.logEvent(PriDocApplication.getAppContext(), "Pajk_Develop_PageInfo_Scheme",
                            jsonObject.toString());
                }
            }
            // Deletes every non-null scheme record after the upload loop, including ones whose
            // JSON was empty and were never logged.
            for (int i = 0; i < size; i++) {
                PageInfoScheme info = list.get(i);
                if (info == null)
                    continue;
                s.delete(info);
            }

        }

    }

    /**
     * 判断传入的 yyyy-MM-dd 格式日期距今天是否已达 dayMargins 天, 达到即视为过期.
     *
     * @return 如果过期则为true, 否则为false;
     */
    private boolean isDateExpired(String lastdate, int dayMargins) {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        // Formatting now as yyyy-MM-dd and parsing it back gives today's local midnight; lastdate
        // is parsed with the same pattern, so both values are midnights and only calendar days are
        // compared.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1;
        boolean isExpired = false;
        try {
            d1 = format.parse(currentDate);
            if (!TextUtils.isEmpty(lastdate)) {
                Date d2 = format.parse(lastdate);
                isExpired = isDaysElapsed(d1.getTime(), d2.getTime(), dayMargins);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    /**
     * long格式日期比较
     */
    private boolean isDaysElapsed(long dateNew, long dateOld, int dayMargins) {
        // getJulianDay takes the zone offset in seconds, hence the division by 1000; the raw
        // offset excludes daylight saving. An old date later than the new one gives a negative
        // difference and returns false.
        int day = Time.getJulianDay(dateNew, TimeZone.getDefault().getRawOffset() / 1000)
                - Time.getJulianDay(dateOld, TimeZone.getDefault().getRawOffset() / 1000);
        return day >= dayMargins;
    }
}
