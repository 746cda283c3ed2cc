/*
 * Runs the pedometer sync chain and its reporting helpers. loadStepData checks login and whether a
 * self token exists, fetches a token if needed, optionally reads hourly steps from the Xiaomi step
 * source into the local tables, saves the current hour when the stored day is today, and for type
 * 18 loads a time window of walk records and uploads them. Work moves between the caller's thread,
 * JKThreadPool runnables, AsyncTask executors and callbacks, so each result arrives through a
 * PedometerNetDataListener and not through a return value. State is shared through preferences:
 * "daytime", "lastSynTime", the compensation start time, the time-check range and a JSON crash
 * history. The remaining methods fetch time-check and algorithm settings, look up step counts with
 * a database fallback, and send analytics events, routing them by broadcast when running inside
 * the ":RemoteStepService" process.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.pedometer.coremodule.NewPedometerUtil;
import com.ixrovo.pedometer.coremodule.data.OnApiResultListener;
import com.ixrovo.pedometer.coremodule.data.PedoCoreApiRequest;
import com.ixrovo.pedometer.coremodule.data.PedoCoreDataRequest;
import com.ixrovo.pedometer.coremodule.data.PedometerNetDataListener;
import com.ixrovo.pedometer.coremodule.data.model.StepAlgorithmParam;
import com.ixrovo.pedometer.coremodule.data.model.StepServiceCrashInfo;
import com.ixrovo.pedometer.coremodule.data.model.TimestampInfo;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfo;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;
import com.ixrovo.pedometer.coremodule.stepcore.NewPedometer;
import com.ixrovo.pedometer.coremodule.stepcore.stepcount.xiaomi.XiaomiStepStrategy;
import com.ixrovo.pedometer.coremodule.util.ApmUtil;
import com.ixrovo.pedometer.coremodule.util.LogUtils;
import com.ixrovo.pedometer.coremodule.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points for loading, uploading and reporting pedometer step data. Failures are reported
 * through the listener as onResult(false) rather than thrown, so callers always get a callback once the
 * context is non-null.
 */
public class NewStepDataLoadUtil {
    /**
     * 获取pedometer数据
     */
    public static void loadStepData(final Context context, final int type,
                                    final PedometerNetDataListener listener,
                                    final boolean isSyncStepCountBeforeLoad) {
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // A self token is requested only when NewPrefUtil.hasSelfToken(context) is false; the result is
            // fixed here and passed down so startLoadData does not read it again.
            final boolean needRequestSelfToken = !NewPrefUtil.hasSelfToken(context);
            // The token decision travels as a parameter. From here the order is: login gate,
            // optional token request, optional Xiaomi sync, then the save-and-load in
            // updateStepData. Each stage forwards the same caller listener, so only the last stage
            // that runs reports the outcome.
            startLoadData(context, type, listener, isSyncStepCountBeforeLoad, needRequestSelfToken);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Login gate between the public entry and dispatchLoad. A logged-out user is reported to APM
     * under the tag "updateRecord-not login" before the listener is told false. The context check
     * is repeated here and in each later stage because each stage is also reached from callbacks.
     */
    private static void startLoadData(final Context context, final int type,
                                      final PedometerNetDataListener listener,
                                      final boolean isSyncStepCountBeforeLoad, final boolean needRequestSelfToken) {
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }

            // When NewPedometerUtil.isNotLoggedIn() is true the load stops and is reported as "not login";
            // only the false branch reaches the data request.
            if (!NewPedometerUtil.isNotLoggedIn()) {
                if (needRequestSelfToken) {
                    // The dispatch waits for the token request to succeed; on failure the caller's
                    // listener gets onResult(false) and nothing is loaded.
                    requestStepData(context, new PedometerNetDataListener() {
                        @Override
                        public void onResult(boolean ok) {
                            if (ok) {
                                // The caller's listener is handed on unchanged. The anonymous
                                // listener only decides whether to continue, so the caller hears
                                // from dispatchLoad's chain and not from the token request itself.
                                dispatchLoad(context, type, listener, isSyncStepCountBeforeLoad);
                            } else {
                                LogUtils.d("PedometerDataNet,doStartLoadData loadStepData Error");
                                if (listener != null) {
                                    listener.onResult(false);
                                }
                            }
                        }
                    });
                } else {
                    LogUtils.d("PedometerDataNet,doStartLoadData has loadStepData");
                    dispatchLoad(context, type, listener, isSyncStepCountBeforeLoad);
                }
            } else {
                LogUtils.d("PedometerDataNet,doStartLoadData need login");
                // The third argument is passed as the literal 0, as in every other reportResult
                // call in this file.
                ApmUtil.reportResult(context,false,0,"updateRecord-not login");
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Thin wrapper around getPedometerToken. Any throw or a null context becomes onResult(false),
     * so startLoadData's anonymous listener sees a failure instead of an exception. Continuing
     * depends on getPedometerToken calling the listener.
     */
    private static void requestStepData(Context context, PedometerNetDataListener listener) {
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            PedoCoreDataRequest.getPedometerToken(context, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * The flag only adds a step in front. Both branches end in checkAndUpdateStepData, and the
     * Xiaomi branch reaches it from getDataFromXiaomiApi's completion callback.
     */
    private static void dispatchLoad(final Context context, final int type,
                                     final PedometerNetDataListener listener,
                                     final boolean isSyncStepCountBeforeLoad) {
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            if (isSyncStepCountBeforeLoad) {
                syncXiaomiStepData(context, type, listener);
            } else {
                checkAndUpdateStepData(context, type, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * 更新步数
     * 存储的天数据不是今天时直接读取数据库数据，否则先保存步数数据再读取
     */
    private static void checkAndUpdateStepData(final Context context, final int type,
                                               final PedometerNetDataListener listener) {
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // Passes checkDbData as true, so the stored-day comparison in updateStepData decides
            // whether the current hour is saved first. Public callers of updateStepData can pass
            // false to go straight to the type-specific load.
            updateStepData(context, type, listener, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * The body is handed to JKThreadPool.executeOriginThread, so the listener may be called from
     * that pool's thread and not from the caller's. The inner catch covers failures inside the
     * runnable and the outer one covers failures while handing it over; the two are reported to
     * APM under different tags.
     */
    public static void updateStepData(final Context context, final int type,
                                      final PedometerNetDataListener listener, final boolean checkDbData) {
        try {
            JKThreadPool.getInstance().executeOriginThread(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                        return;
                    }

                    try {
                        // The stored value is compared against TimeUtil.getDayStart(now). A value
                        // of 0 or less always takes the save branch below.
                        long storeDayTime = NewPrefUtil.getLong("new_log_status",
                                context, "daytime");

                        LogUtils.d("PedometerDataNet,updateData mLastStepDayTime=" + storeDayTime);

                        if (checkDbData) {
                            /*存储的数据大于0并且日期不是今天，直接读取数据；
                            否则先写数据再读取
                            */
                            if (storeDayTime > 0 && TimeUtil.getDayStart(System.currentTimeMillis()) != storeDayTime) {
                                loadStepDataForType(context, type, listener);
                            } else {
                                // The read happens only after the save reports success; a failed
                                // save ends the load with onResult(false).
                                NewPedometer.getInstance().saveCurrentHourSteps(context, new NewStepDBTask.SaveWalkDataInfoPerHourTaskListener() {
                                    @Override
                                    public void onSaved(boolean ok) {
                                        ApmUtil.reportResult(context, ok, 0, "updateStepDataSaveDB "+ok);
                                        if (ok) {
                                            loadStepDataForType(context, type, listener);
                                        } else {
                                            if (listener != null) {
                                                listener.onResult(false);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            loadStepDataForType(context, type, listener);
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // getCause() can be null, in which case string concatenation puts the text
                        // "null" into the tag.
                        ApmUtil.reportResult(context, false, 0, "updateStepDataSaveDB inside "+e1.getCause());
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ApmUtil.reportResult(context, false, 0, "updateStepDataSaveDB outside "+e.getCause());
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


    private static void syncXiaomiStepData(final Context context, final int type,
                                           final PedometerNetDataListener listener) {

        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // When XiaomiStepStrategy.isSupported(context) is false, the update runs without the sync. The
            // callback below runs whether the sync succeeded or not, so a failed sync never blocks
            // the update.
            if (XiaomiStepStrategy.isSupported(context)) {
                // The caller's listener is captured in the callback and reaches
                // checkAndUpdateStepData unchanged. The Xiaomi read therefore only changes what
                // the later database read finds, not who is notified.
                getDataFromXiaomiApi(context,
                        new NewPedometer.XiaomiAPiCallBack() {
                            @Override
                            public void onComplete() {
                                checkAndUpdateStepData(context, type, listener);
                            }
                        });
            } else {
                checkAndUpdateStepData(context, type, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Only type 18 does any work. Any other value, for example 5, reports onResult(true) at once
     * without touching the database or the network.
     */
    public static void loadStepDataForType(final Context context, final int type, final PedometerNetDataListener listener) {

        try {
            if (context == null) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }

            switch (type) {
                case 18:
                    updateStepDataFromDb(context, listener);
                    break;
                default:
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Builds a time window from the last sync time, loads walk records for it on an AsyncTask, and
     * uploads them. The whole body runs on a JKThreadPool thread, and the listener is finally
     * called from the loader callback or from uploadWalkData.
     */
    public static void updateStepDataFromDb(final Context context, final PedometerNetDataListener listener) {
        try {
            JKThreadPool.getInstance().executeOriginThread(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                        return;
                    }

                    try {
                        long mLastSynTime = NewPrefUtil.getLong("new_log_status",
                                context, "lastSynTime");

                        // A negative stored time is clamped to 0, so getBeginTime and getEndTime
                        // take their "no previous sync" branches (mLastSynTime <= 0).
                        if (mLastSynTime < 0) {
                            mLastSynTime = 0;
                        }
                        //开启补偿逻辑时需要特殊处理
                        if (NewPrefUtil.getBoolean(context, "enableChipCompensation", false)) {
                            // 取出补偿开始时间后清除该记录
                            if (NewPrefUtil.contains(context, "pedometer_last_compensation_datetime")) {
                                long startTime = NewPrefUtil.getLong(context, "pedometer_last_compensation_datetime");
                                // Takes the earlier of the two times, which widens the window
                                // backwards. Example: last sync today at 10:00 and compensation
                                // start yesterday at 22:00 gives yesterday 22:00, so the begin
                                // time becomes yesterday's day start. With mLastSynTime at 0 and a
                                // non-negative start, the minimum stays 0 and the seven-day window
                                // is used.
                                mLastSynTime = (startTime < mLastSynTime) ? startTime : mLastSynTime;
                                // Removed right after it is read, so the wider window applies to
                                // one load only. The next run uses lastSynTime alone unless a new
                                // compensation time is written.
                                NewPrefUtil.remove(context, "pedometer_last_compensation_datetime");
                            }
                        }


                        // Captured once, so the window bounds and the time passed to
                        // uploadWalkData come from the same instant.
                        final long currentTime = System.currentTimeMillis();
                        long mEndTime = getEndTime(currentTime, mLastSynTime);
                        long beginTime = getBeginTime(currentTime, mLastSynTime);


                        LogUtils.d("PedometerDataNet,updateData beginTime-" + beginTime + ",mEndTime-" + mEndTime);

                        NewStepDBTask.LoadWalkDataInfoPerHourTask loadWalkDataInfoPerHourTask =
                                new NewStepDBTask.LoadWalkDataInfoPerHourTask(context, mEndTime, beginTime,
                                        new NewStepDBTask.LoadWalkDataInfoListTaskListener() {
                                            @Override
                                            public void onLoaded(List<WalkDataInfo> walkDataInfoList) {
                                                // A null or empty result is treated as success.
                                                // Nothing is uploaded, APM records "updateData no
                                                // request", and the listener gets true.
                                                if (walkDataInfoList != null && walkDataInfoList.size() > 0) {
                                                    PedoCoreDataRequest.uploadWalkData(context, currentTime, walkDataInfoList, listener);
                                                } else {
                                                    LogUtils.w("PedometerDataNet saveOrUpdateBatchPersonalWalkData data is null");
                                                    ApmUtil.reportResult(context, true, 0, "updateData no request");
                                                    if (listener != null) {
                                                        listener.onResult(true);
                                                    }
                                                }
                                            }
                                        });
                        // THREAD_POOL_EXECUTOR lets this task run in parallel with other
                        // AsyncTasks instead of queuing on the default serial executor.
                        loadWalkDataInfoPerHourTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ApmUtil.reportResult(context, false, 0, "update exception inside "+e1.getCause());
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ApmUtil.reportResult(context, false, 0, "update exception outside "+e.getCause());
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


    /**
     * Every path here ends in onComplete, provided readStepsAsync calls back: a null context, an
     * empty or null read, a finished table update and a thrown exception. The updateSuccess flag
     * is ignored, so a failed table update still lets the load continue.
     */
    private static void getDataFromXiaomiApi(final Context context, final
    NewPedometer.XiaomiAPiCallBack callBack) {
        try {
            if (context == null) {
                if (callBack != null) {
                    callBack.onComplete();
                }
                return;
            }

            XiaomiStepStrategy.readStepsAsync(context, new XiaomiStepStrategy.StepsTaskListener() {
                @Override
                public void onStepsRead(List<WalkDataInfoPerHour> walkDataInfoPerHourList) {
                    if (walkDataInfoPerHourList != null && !walkDataInfoPerHourList.isEmpty()) {
                        //更新小时表数据
                        LogUtils.d("PedometerDataNet getDataFromXiaoMiApi : seven daydate save to db");
                        // The non-empty hourly list is written to the per-hour table on an
                        // AsyncTask, and the completion callback waits for that write to report
                        // back.
                        NewStepDBTask.updatePerhourListFromXiaoMiApiTask updatePerhourListFromXiaoMiApiTask =
                                new NewStepDBTask.updatePerhourListFromXiaoMiApiTask(context, walkDataInfoPerHourList,
                                        new NewStepDBTask.updatePerhourListFromXiaomiTaskListener() {
                                            @Override
                                            public void onUpdated(boolean updateSuccess) {
                                                if (callBack != null) {
                                                    callBack.onComplete();
                                                }
                                            }
                                        });

                        updatePerhourListFromXiaoMiApiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        LogUtils.d("PedometerDataNet getDataFromXiaoMiApi : empty");
                        if (callBack != null) {
                            callBack.onComplete();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onComplete();
            }
        }
    }

    /**
     * Asks the server for the time range in which step data may be collected, and turns the answer
     * into a broadcast plus the NewPedometer flags. A null response sets time-checked to false but
     * still broadcasts OK and sets time-correct to true. A non-null response that is not a
     * TimestampInfo changes nothing. onError only clears time-checked: it sends no broadcast and
     * leaves time-correct as it was.
     */
    public static void saveTimeCheckResult(final Context context) {
        if (context == null) {
            return;
        }

        final OnApiResultListener listener = new OnApiResultListener() {
            @Override
            public void onSuccess(Object apiResponse) {

                if (apiResponse == null) {
                    LogUtils.w("accept: apiResponse maybe null!");
                    NewPedometer.getInstance().setTimeChecked(context, false);
                    LogUtils.i("NewPedometer wrong time stamp result ACTION_TIME_CHECK_RESULT_OK");
                    Intent intent = new Intent("action_time_check_result_ok");
                    context.sendBroadcast(intent);
                    NewPedometer.getInstance().setTimeCorrect(true);
                    return;
                }

                if (apiResponse instanceof TimestampInfo) {

                    NewPedometer.getInstance().setTimeChecked(context, true);
                    TimestampInfo info = (TimestampInfo) apiResponse;

                    // An inverted range (max below min) is treated as OK. It is not stored, so
                    // earlier timeStampBegin and timeStampEnd values remain.
                    if (info.maxFaultTime < info.minFaultTime) {
                        LogUtils.i("NewPedometer wrong time stamp result ACTION_TIME_CHECK_RESULT_OK");
                        Intent intent = new Intent("action_time_check_result_ok");
                        context.sendBroadcast(intent);
                        NewPedometer.getInstance().setTimeCorrect(true);
                        return;
                    }

                    // The range is stored before the comparison, so it is kept even when the
                    // result below is KO.
                    NewPrefUtil.putLong("new_others", context, "timeStampBegin", info.minFaultTime);
                    NewPrefUtil.putLong("new_others", context, "timeStampEnd", info.maxFaultTime);

                    LogUtils.i("saveTimeCheckResult as:begin= " + info.minFaultTime + ",end=" + info.maxFaultTime);

                    long currentTime = System.currentTimeMillis();
                    //在误差范围内，可以采集数据
                    if (currentTime >= info.minFaultTime && currentTime <= info.maxFaultTime) {
                        LogUtils.i("NewPedometer ACTION_TIME_CHECK_RESULT_OK");
                        Intent intent = new Intent("action_time_check_result_ok");
                        context.sendBroadcast(intent);
                        NewPedometer.getInstance().setTimeCorrect(true);
                    } else {
                        LogUtils.i("NewPedometer ACTION_TIME_CHECK_RESULT_KO");
                        Intent intent = new Intent("action_time_check_result_ko");
                        context.sendBroadcast(intent);
                        NewPedometer.getInstance().setTimeCorrect(false);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtils.w("saveTimeCheckResult request result-" + errorMessage);
                NewPedometer.getInstance().setTimeChecked(context, false);
            }
        };

        final PedoCoreApiRequest request = new PedoCoreApiRequest(context);
        request.getStepTimestampRange(listener);
    }

    /**
     * Fetches step algorithm settings; state is passed through to getStepAlgorithmParam. On a
     * StepAlgorithmParam response it sets the blocked flag, stores the correction factor in secure
     * prefs, pushes it to the step service if one is available, and stores the walk scheme. Any
     * other response and every error are only logged.
     */
    public static void fetchPedometerParam(final Context context, final boolean state, final boolean isBlocked) {

        if (context == null) {
            return;
        }

        final OnApiResultListener listener = new OnApiResultListener() {
            @Override
            public void onSuccess(Object apiResponse) {
                if (apiResponse != null && apiResponse instanceof StepAlgorithmParam) {
                    StepAlgorithmParam algorithmParam = (StepAlgorithmParam) apiResponse;

                    // Logical OR: a local isBlocked of true forces blocking even when the server
                    // says false. Only both being false unblocks.
                    NewPedometer.getInstance().setStepBlocked(context, algorithmParam.isBlocked || isBlocked);

                    // Example: a server factor of 0 or -0.5 stores 1.0, while 1.2 is stored as
                    // 1.2.
                    if (algorithmParam.correctionFactor <= 0.0) {
                        //默认更新安全存储内容
                        NewSecurePrefUtil.setCorrectionFactor(context, 1.0);
                    } else {
                        //更新校准因子
                        NewSecurePrefUtil.setCorrectionFactor(context, algorithmParam.correctionFactor);
                    }

                    // When getStepService() returns null, the remote update is skipped and only
                    // the secure-pref value changes. Only a RemoteException from the call is
                    // caught here, and the walk scheme is still set afterwards.
                    if (NewPedometer.getInstance() != null && NewPedometer.getInstance().getStepService() != null) {
                        try {
                            NewPedometer.getInstance().getStepService().setCorrectionFactor(((float) algorithmParam.correctionFactor));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    NewPedometer.getInstance().setWalkScheme(context, algorithmParam.walkScheme);
                } else {
                    LogUtils.w("getPedometerParam failed :ok is false");
                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtils.w("getPedometerParam failed ==errorMessage:" + errorMessage);
            }
        };

        final PedoCoreApiRequest request = new PedoCoreApiRequest(context);

        request.getStepAlgorithmParam(state, listener);

    }


    /**
     * Keeps a JSON list of step-service crash records with at most one entry per date, read from
     * the "step_service_crash" key. crashState 1 overrides an existing record for the same date.
     * Exceptions, including JSON parse failures, are swallowed after printing the stack trace.
     */
    public static void saveServiceCrashInfo(Context context, int crashState) {
        if (context == null) {
            return;
        }
        try {
            StepServiceCrashInfo info = new StepServiceCrashInfo();
            info.time = System.currentTimeMillis();
            info.state = crashState;
            info.date = TimeUtil.formatDate(info.time);

            List<StepServiceCrashInfo> list = new ArrayList<>();

            String parseStr = NewPrefUtil.getString("new_log_status", context, "step_service_crash");
            if (TextUtils.isEmpty(parseStr)) {
                list.add(info);
            } else {
                list = new Gson().fromJson(parseStr, new TypeToken<List<StepServiceCrashInfo>>() {
                }.getType());
                if (!list.isEmpty()) {
                    // Index 0 is the first element after the previous save's sort. At most one
                    // record is dropped per call, and only when the list holds 10 or more records
                    // and the first one is not from today. Example: 10 records with none from
                    // today drops one and appends today's, leaving 10.
                    if (list.size() >= 10 && !list.get(0).date.equals(info.date)) {
                        //移除超出数量的最早的记录
                        list.remove(0);
                    }
                    boolean find = false;
                    for (int i = 0; i < list.size(); i++) {
                        StepServiceCrashInfo info1 = list.get(i);
                        if (info1.date.equals(info.date)) {
                            //同一天只保留一条记录
                            if (info.state == 1) {
                                info1.state = info.state;
                                info1.time = info.time;
                            }
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        list.add(info);
                    }
                } else {
                    list.add(info);
                }
            }

            if (!list.isEmpty()) {
                // Collections.sort needs StepServiceCrashInfo to be Comparable, and the resulting
                // order decides which record index 0 drops on a later call.
                Collections.sort(list);

                String serviceCrashDataStr = new Gson().toJson(list);
                NewPrefUtil.putString(context, "step_service_crash", serviceCrashDataStr);
                LogUtils.i("setStepServiceCrashInfo result-" + serviceCrashDataStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored JSON text unparsed; the format is the Gson list written by
     * saveServiceCrashInfo.
     */
    public static String getServiceCrashInfo(Context context) {
        return NewPrefUtil.getString("new_log_status",
                context, "step_service_crash");
    }

    /**
     * Sends a "step_service_data_exception" event, or nothing when the context is null or the
     * scene is empty. Outside the ":RemoteStepService" process it calls the analysis service
     * directly. Inside it, the event name and the JSON of the params go out in a broadcast. The
     * "type" entry holds dataSource, which this file sets to "empty", "xml" or "db".
     */
    public static void sendDataExceptionEvent(Context context, String scene, int userStep, String dataSource) {
        try {
            if (context == null || TextUtils.isEmpty(scene)) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("scene", scene);
            params.put("user_step", userStep);
            params.put("type", dataSource);

            if (!NewPedometerUtil.isInProcess(context, ":RemoteStepService")) {
                ServiceManager.get().getAnalysisService().onEventMap(context, "step_service_data_exception", null, params);
            } else {
                String eventBody = new Gson().toJson(params);
                Intent intent = new Intent("action_data_analysis_event_to_mainproc");
                String eventName = "step_service_data_exception";
                intent.putExtra("event_name", eventName);
                if (!TextUtils.isEmpty(eventBody)) {
                    intent.putExtra("event_body", eventBody);
                }
                context.sendBroadcast(intent);
                LogUtils.w("send intent for step_service_data_exception");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same routing as sendDataExceptionEvent but under the event name
     * "step_service_crash". The full stack trace text is added as "msg" only when ex is non-null.
     */
    private static void sendCrashEvent(Context context, String scene, Exception ex) {
        try {
            if (context == null || TextUtils.isEmpty(scene)) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("scene", scene);
            if (ex != null) {
                String msg = Log.getStackTraceString(ex);
                params.put("msg", msg);
            }
            if (!NewPedometerUtil.isInProcess(context, ":RemoteStepService")) {
                ServiceManager.get().getAnalysisService().onEventMap(context, "step_service_crash", null, params);
            } else {
                String eventBody = new Gson().toJson(params);
                Intent intent = new Intent("action_data_analysis_event_to_mainproc");
                String eventName = "step_service_crash";
                intent.putExtra("event_name", eventName);
                if (!TextUtils.isEmpty(eventBody)) {
                    intent.putExtra("event_body", eventBody);
                }
                context.sendBroadcast(intent);
                LogUtils.w("send intent for step_service_crash");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The crash record is saved with state 1 even when the scene is empty. Only the analytics
     * event depends on the scene.
     */
    public static void reportStepServiceError(Context context, String scene, Exception ex) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(scene)) {
            sendCrashEvent(context, scene, ex);
        }
        saveServiceCrashInfo(context, 1);
    }

    /**
     * Prefers the cached count from secure prefs, but only when stepDate falls on the stored
     * "daytime" day. Otherwise it reads the database. Example: stepDate yesterday and daytime
     * today zero the cache and read yesterday's rows. Any exception also falls back to the
     * database, and 0 is returned only for a null context or when both sources give 0.
     */
    public static double getStepCount(Context context, long stepDate, String scene) {
        if (context == null) {
            return 0;
        }
        double step;
        try {
            step = NewSecurePrefUtil.getStepCount(context);

            long dayTime = NewPrefUtil.getLong("new_log_status", context,
                    "daytime");
            if (stepDate <= 0 || dayTime <= 0 || TimeUtil.getDayStart(stepDate) != dayTime) {
                //避免取到上一天的步数
                step = 0;
            }
            if (step <= 0) {
                step = getStepCountFromDb(context, stepDate, scene);
            } else if (!TextUtils.isEmpty(scene) && scene.equals("get")) {
                // Reached only when the cached value is used. With the scene "get" it is reported
                // with the source "empty".
                sendDataExceptionEvent(context, scene, (int) step, "empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            step = getStepCountFromDb(context, stepDate, scene);
        }
        return step;
    }

    /**
     * 从数据库读取指定日期当天的步数
     */
    private static double getStepCountFromDb(Context context, long stepDate, String scene) {
        // Reads the first per-hour row for the day and falls back to the first daily row; each
        // gives the stepCount of a single record, not a sum. A stepDate of 0 returns 0 with no
        // event. A positive result with a scene is reported as "xml", and an exception with a
        // scene is reported as "db" with the step value reached so far.
        double step = 0;
        if (context == null) {
            return step;
        }
        try {
            if (stepDate != 0) {
                long day = TimeUtil.getDayStart(stepDate);
                List<WalkDataInfoPerHour> list =
                        NewStepDBManager.queryWalkDataInfoPerHour(context, day, day + 24 * 60 * 60 * 1000 - 1);
                if (list != null && list.size() > 0) {
                    step = list.get(0).stepCount;
                } else {
                    List<WalkDataInfo> lists = NewStepDBManager.queryWalkDataInfo(context, day, day + 24 * 60 * 60 * 1000 - 1);
                    if (lists != null && lists.size() > 0) {
                        step = lists.get(0).stepCount;
                    }
                }
            }
            if (!TextUtils.isEmpty(scene) && step > 0) {
                sendDataExceptionEvent(context, scene, (int) step, "xml");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(scene)) {
                sendDataExceptionEvent(context, scene, (int) step, "db");
            }
        }

        return step;
    }

    /**
     * The window starts at the last sync day's start; with no sync or a sync time not before now,
     * it starts seven days back via TimeUtil.getDayStartDaysBefore(currentTime, 7). Returns 0 on error.
     */
    private static long getBeginTime(long currentTime, long mLastSynTime) {
        try {
            if (mLastSynTime <= 0) {
                return TimeUtil.getDayStartDaysBefore(currentTime, 7);
            } else {
                if (currentTime > mLastSynTime) {
                    // Example: a last sync yesterday at 15:30 with now today gives yesterday's day
                    // start, so the whole of yesterday is reloaded.
                    return TimeUtil.getDayStart(mLastSynTime);
                } else {
                    return TimeUtil.getDayStartDaysBefore(currentTime, 7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Every non-exception branch returns the last millisecond of the day containing currentTime.
     * In the same-day branch, getDayStart(mLastSynTime) equals getDayStart(currentTime). Example:
     * now today at 09:00 gives today's start plus 86,399,999. An exception returns 0.
     */
    private static long getEndTime(long currentTime, long mLastSynTime) {
        try {
            if (mLastSynTime > 0 && currentTime <= mLastSynTime) {
                if (currentTime <= mLastSynTime && TimeUtil.getDayStart(mLastSynTime) == TimeUtil.getDayStart(currentTime)) {
                    return TimeUtil.getDayStart(mLastSynTime) + 24 * 60 * 60 * 1000 - 1;
                } else {
                    return TimeUtil.getDayStart(currentTime) + 24 * 60 * 60 * 1000 - 1;
                }
            } else {
                return TimeUtil.getDayStart(currentTime) + 24 * 60 * 60 * 1000 - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 通过apm方式上报reboot事件
     * {"reboot" : true }
     */
    public static void reportReboot(Context context) {
        if (context == null) {
            return;
        }

        try {
            // Reports only when TimeUtil.isJustBooted() is true.
            if (!TimeUtil.isJustBooted()) {
                return;
            }

            JSONObject jsonExtra = new JSONObject();

            // A JSONException here is caught locally, so reportExtra still runs, with an empty
            // object if the put failed.
            try {
                jsonExtra.put("reboot", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApmUtil.reportExtra(context, jsonExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
