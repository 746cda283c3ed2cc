/*
 * Runs one running session as a foreground service, driven by two sources that share the counters
 * in its fields: AMap location fixes, requested every two seconds, and a one-second ticker posted
 * on the handler. Each accepted fix may add straight-line distance, then emits real-time data,
 * kilometer splits, phase completions and goal checks, and stores the summary and the new path
 * point through RunningDBHelper. The ticker recomputes elapsed time net of pauses, checks time
 * goals and time phases, and saves every five seconds. onStartCommand must first load a fresh
 * configuration or restore a stored run; bound clients then pause, resume or finish it.
 */
package com.ixrovo.goodfit.run.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixrovo.androidtools.NoLeakHandler;
import com.ixrovo.goodfit.run.location.model.LocationCallBackData;
import com.ixrovo.goodfit.run.location.model.LocationData;
import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.run.runningmain.RunningMapActivity;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningDataUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements NoLeakHandler.HandlerCallback so it can own a NoLeakHandler. The only work posted to
 * that handler is the timeTicker Runnable.
 */
public class MapLocationService extends Service implements NoLeakHandler.HandlerCallback {

    private static final String TAG = "MapLocationService";

    /**
     * Returned by onBind so a bound client can call the public methods directly: the listener add
     * and remove methods, pauseRunning, resumeRunning and finishRunning.
     */
    public class Binder extends android.os.Binder {
        public MapLocationService getService() {
            return MapLocationService.this;
        }
    }

    /**
     * Guards against a second start: onStartCommand ignores new starts while it is true. It is set
     * once the run is configured and cleared by shutdown, and it is created in onCreate so it
     * exists before any onStartCommand.
     */
    private AtomicBoolean running;

    /**
     * Built in onCreate with this service as its callback. It carries the one-second ticker, which
     * pauseRunning and shutdown remove.
     */
    private NoLeakHandler handler;

    /**
     * Besides being stored in the summary, it is half of the generated runningId, and
     * buildPathPoint drops fixes stamped earlier than it.
     */
    private long startTime;// 开跑时间

    /**
     * Created lazily by startLocation and reused across pause and resume; finishRunning and
     * onDestroy destroy it and set it to null, so the next startLocation builds a fresh one.
     */
    private AMapLocationClient locationClient;

    /**
     * Grows only in updateDistance, in meters. It is cast to int wherever it is stored or
     * broadcast, so fractions of a meter are dropped.
     */
    private double totalDistance = 0;// 总距离，单位m

    /**
     * Not counted up directly: each tick rebuilds it from the restored amount plus wall-clock time
     * since segmentStartTime minus time spent paused.
     */
    private long durationMs = 0;// 总时长，单位ms

    // 恢复跑步时已累计的时长，单位ms
    private long savedDurationMs;

    /**
     * Recomputed from totalDistance alone after each distance increase, so elapsed time has no
     * effect on it.
     */
    private double calories = 0;//total calories

    /**
     * Compared with OUTDOOR to enable the whole-run time and distance goals, and with FAT_BURN to
     * enable phase tracking.
     */
    private int runningType;// 跑步类型：户外，减肥目标

    private int goalType;// 目标类型：无目标，时间，距离

    /**
     * Read in seconds by checkTimeGoal and in meters by checkDistanceGoal, depending on goalType.
     */
    private int goalValue;// 目标值，单位秒or米

    /**
     * Built once together with the location client and reused for startForeground and background
     * location on every later startLocation call.
     */
    private Notification notification;// 通知栏的提醒

    /**
     * Read through getSummary so it is never null when used; resetState sets it to null, after
     * which the next getSummary call starts an empty one.
     */
    private RunningSummary summary;// 跑步最最核心的结果实体

    private RunningStatus status;// 当前跑步状态

    /**
     * Comes from the start intent or from the restored summary. Its task id and name seed
     * cachedTask, and syncPhases stores finished phases back into it.
     */
    private RunningTask runningTask;// 任务详情，包含阶段跑详情

    /**
     * Created on the first obtainRunningTask call with that call's id and name; later calls return
     * it unchanged and ignore their arguments until resetState clears it.
     */
    private RunningTask cachedTask; // 缓存一直使用的任务实体

    /**
     * The next phase is picked by index equal to the number of finished phases. With three phases
     * and one finished, currentPhase becomes phases.get(1).
     */
    private List<Phase> phases;// 任务的总阶段

    /**
     * Each completed phase is appended in order, so its size is also the index of the next phase
     * in phases.
     */
    private List<Phase> finishedPhases;// 已完成的阶段


    /**
     * Set to null once the last phase completes, together with setting noPhase to true.
     */
    private Phase currentPhase;// 当前所在阶段

    /**
     * checkTimePhase uses it to choose between counting the whole run's distance (no previous
     * phase) and subtracting the distance of the phases already finished.
     */
    private Phase lastPhase;// 上一个完成的阶段

    /**
     * Cumulative total distance, in meters, at which the current distance phase ends, not the
     * phase's own length. With a 500 m phase followed by an 800 m phase, it is 500 and then 1300.
     */
    private int phaseDistanceTarget;// 当前阶段距离的目标值

    /**
     * Cumulative elapsed seconds at which the current time phase ends, compared against durationMs
     * / 1000 rather than against time spent in the phase.
     */
    private int phaseTimeTarget;// 当前阶段时间的目标值

    /**
     * While true the ticker reports whole-run seconds and skips checkTimePhase. It is true until a
     * task with at least one phase is loaded, and it becomes true again when all phases finish.
     */
    private boolean noPhase = true;// 无阶段

    /**
     * Subtracted from totalDistance in broadcastRealTimeData to give the distance run inside the
     * current phase.
     */
    private int finishedDistance = 0;// 阶段完成后的实际跑步距离

    /**
     * Seconds; subtracted from elapsed seconds in the ticker to give the time spent in the current
     * phase.
     */
    private int finishedDuration = 0;// 阶段完成后的实际耗时

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created on first add and set back to null by clearRealTimeListeners. Duplicates are kept, so
     * a listener added twice is notified twice.
     */
    private List<RealTimeListener> realTimeListeners;

    /**
     * Every entry receives error status codes. Only entries that are RealTimeLocationListener also
     * receive position updates through notifyLocationListeners.
     */
    private List<LocationListener> locationListeners;

    /**
     * Anchor for the next distance segment. pauseRunning clears it, so the first fix after
     * resuming only re-anchors and the gap walked while paused is not counted.
     */
    private PathPoint lastPoint;

    /**
     * Fixes carrying this same GPS time are rejected as repeats. It is reset to 0 on pause.
     */
    private long lastGpsTime;// 上次定位的gps时间，用于过滤重复定位

    /**
     * Wall-clock time of the latest pause. resumeRunning only adds to the pause total when it is
     * positive.
     */
    private long pauseTime;

    private long resumeTime;

    /**
     * Milliseconds spent paused since segmentStartTime. The ticker subtracts it from wall-clock
     * time.
     */
    private long totalPauseDuration;

    /**
     * Completed whole-kilometer splits in order; the first entry is kilometer 1. On restore it is
     * refilled from the stored summary.
     */
    private List<CrossKmPoint> crossKmPoints;

    private int currentKm;

    /**
     * Time stamp of the current anchor point, used to measure the gap to the next fix.
     */
    private long lastPointTime;// 上次有效mapPoint的时间

    /**
     * Milliseconds between the last two points that updateDistance compared. checkDistancePhase
     * uses it as a lower bound on a skipped phase's duration.
     */
    private long lastPointInterval;

    /**
     * Wall-clock start of timing for this service instance. Only the first startLocation call sets
     * it; resuming keeps it and relies on totalPauseDuration instead.
     */
    private long segmentStartTime;

    /**
     * Arrives in the start intent when restoring; otherwise saveSummary generates it on the first
     * save. Path points, step infos and deletion are all keyed by it.
     */
    private String runningId;

    private MediaPlayer silentPlayer;

    /**
     * Lets shutdown call unregisterReceiver only after a registration, because Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;// 广播是否已经注册的标志位

    /**
     * Makes the outdoor time or distance goal broadcast fire at most once, even though the checks
     * keep running after the goal is met.
     */
    private boolean goalReached = false;

    /**
     * Runs once a second: it rebuilds durationMs, reports time to the real-time listeners, checks
     * the time goal and time phases, saves every five seconds, then reposts itself. An exception
     * thrown before the repost stops the ticking until startLocation posts it again.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            try {
                long current = System.currentTimeMillis();
                long lastDurationMs = durationMs;
                // Example: a restored run with savedDurationMs 60000, started 120000 ms ago by
                // wall clock and paused for 30000 ms of that, gives 60000 + 120000 - 30000 =
                // 150000 ms.
                durationMs = savedDurationMs + (current - segmentStartTime - totalPauseDuration);

                // In phase mode the listeners get seconds spent in the current phase instead of
                // whole-run seconds.
                if (currentPhase != null && !noPhase) {
                    int realTimePhaseDuration = 0;
                    // For time and distance phases, phase time is total seconds minus the seconds
                    // of the finished phases: 400 s elapsed with 300 s already finished shows 100
                    // s. Other goal types fall back to whole-run seconds.
                    if ((currentPhase.getGoalType() == GoalType.TIME.getCode() || currentPhase.getGoalType() == GoalType.DISTANCE.getCode())) {
                        realTimePhaseDuration = (int) (durationMs / 1000l - finishedDuration);
                    } else {
                        realTimePhaseDuration = (int) (durationMs / 1000l);
                    }
                    PajkLogger.print("timeTicker phaseTime-" + realTimePhaseDuration + ", mDurationMs-" + (durationMs / 1000));
                    notifyRealTimeListeners(realTimePhaseDuration);
                } else {
                    notifyRealTimeListeners((int) durationMs / 1000);
                    PajkLogger.print("timeTicker " + durationMs / 1000);
                }

                // Runs every tick, because only the ticker advances time; a time goal must not
                // wait for the next fix.
                checkTimeGoal();
                if (!noPhase) {
                    checkTimePhase(current);
                }

                // 每5秒保存一次跑步结果数据，减少数据库的操作
                if (durationMs > 0 && (durationMs / 1000 / 5) > (lastDurationMs / 1000 / 5)) {
                    updateSummary();
                    saveSummary();
                }

                // Reposting from inside the Runnable keeps a single self-renewing chain;
                // pauseRunning and shutdown break it with removeCallbacks.
                handler.postDelayed(timeTicker, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 高德定位回调
    private AMapLocationListener amapLocationListener = new AMapLocationListener() {
        // Receives each fix. Error codes, or a null location, are forwarded to every
        // LocationListener as a status, with -1 standing for a null location. A good fix that
        // passes the filters is processed in a fixed order ending with persistence.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        long timeStamp = System.currentTimeMillis();
                        PajkLogger.log(TAG, "timeStamp=" + timeStamp + ", acc=" + aMapLocation.getAccuracy() + ", speed=" + aMapLocation.getSpeed() + ", distance=" + totalDistance);
                        // The accuracy and duplicate-time filters apply only once an anchor
                        // exists, so the first fix after a start or resume is always taken.
                        // Accepted accuracy must be above 0 and at most 300.
                        if (lastPoint != null) {
                            if (aMapLocation.getAccuracy() <= 0 || aMapLocation.getAccuracy() > 300) {
                                PajkLogger.log(TAG, "error accuracy=" + aMapLocation.getAccuracy());
                                return;
                            }

                            if (lastGpsTime == aMapLocation.getTime()) { // 与上次相同的时间戳，过滤
                                PajkLogger.log(TAG, "error GpsTime=" + lastGpsTime);
                                return;
                            }
                        }

                        PathPoint latestPathPoint = buildPathPoint(aMapLocation, timeStamp);
                        lastGpsTime = aMapLocation.getTime();
                        // Capturing the total before updateDistance lets the kilometer, phase and
                        // goal checks detect a threshold crossed by this fix. Example: 980 m
                        // before and 1012 m after crosses kilometer 1.
                        int lastTotalDistance = (int) totalDistance;
                        updateDistance(latestPathPoint, aMapLocation.getSpeed());
                        // Raw GPS speed drives the real-time pace; broadcastRealTimeData ignores
                        // negative speeds.
                        broadcastRealTimeData(aMapLocation.getSpeed());

                        notifyLocationListeners(aMapLocation);

                        // 跨越整公里时生成公里点
                        fillCrossKmPoints(aMapLocation, timeStamp, lastTotalDistance);
                        // Kilometer points are filled before the phase and goal checks, and
                        // updateSummary runs after all of them, so the saved summary includes any
                        // point or phase added by this fix.
                        checkDistancePhase(aMapLocation, timeStamp, lastTotalDistance);
                        checkDistanceGoal(lastTotalDistance);
                        updateSummary();
                        saveSummary();
                        // Saved after saveSummary, which generates runningId when it is still
                        // empty, so the point is stored under a valid id.
                        savePathPoint(latestPathPoint);
                    } else {
                        PajkLogger.log(TAG, "location errCode = " + aMapLocation.getErrorCode());
                        // Forwarded only to LocationListeners; real-time listeners and the summary
                        // are untouched by failed fixes.
                        if (locationListeners != null && locationListeners.size() > 0) {
                            for (LocationListener listener : locationListeners) {
                                listener.onLocationStatus(aMapLocation.getErrorCode());
                            }
                        }
                    }
                } else {
                    if (locationListeners != null && locationListeners.size() > 0) {
                        for (LocationListener listener : locationListeners) {
                            listener.onLocationStatus(-1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 接收通知栏点击广播，打开跑步页
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        // Triggered by the notification's PendingIntent broadcast. FLAG_ACTIVITY_NEW_TASK is
        // required because the activity is started from a receiver rather than from an activity
        // context.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Intent i = new Intent(context, RunningMapActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The flag and handler are created here, before any onStartCommand, because onStartCommand
     * reads running and startLocation posts to handler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = new AtomicBoolean(false);
        handler = new NoLeakHandler(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder per bind; every instance returns this same service.
        return new Binder();
    }

    /**
     * Handles three cases in order: a force-stop request, a duplicate start, and a real start that
     * either restores a stored run or reads a fresh configuration. It then starts location, the
     * ticker and the silent audio.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 强制结束运动
        if (intent != null && intent.getBooleanExtra("force_stop", false)) {
            shutdown();
            return START_NOT_STICKY;
        }

        // 重复启动服务，直接忽略
        if (running.get()) {
            return START_NOT_STICKY;
        }

        try {
            // 拿到所有跑步的配置，若为恢复跑步，则拿到runningId
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    runningId = extras.getString("runningId");
                    // Restoring. restoreRunning leaves summary null when there is no stored row,
                    // when the row cannot be converted, or when the stored run is already
                    // FINISHED, so the null check below ends the service in each of those cases.
                    if (!TextUtils.isEmpty(runningId)) {
                        // 恢复跑步
                        restoreRunning(runningId);
                        if (summary == null) {
                            shutdown();
                            return START_NOT_STICKY;
                        }
                    } else {
                        // 开始跑步的一些原始数据
                        startTime = extras.getLong("start_time", System.currentTimeMillis());
                        runningType = extras.getInt("running_type", RunningType.OUTDOOR.getCode());
                        goalType = extras.getInt("goal_type", GoalType.CASUAL.getCode());
                        goalValue = extras.getInt("goal_value");
                        // Creates the summary and copies the start configuration into it before
                        // extraData is attached to that same object.
                        initSummaryFields();
                        String extraData = extras.getString("extraData");
                        if (!TextUtils.isEmpty(extraData)) {
                            getSummary().setExtraData(extraData);
                        }

                        // 所有阶段的任务
                        runningTask = (RunningTask) extras.getSerializable("running_goal_detail");
                        if (runningTask != null) {
                            phases = runningTask.getPhases();
                            // Only the first phase's target is set here. A first phase whose goal
                            // type is neither TIME nor DISTANCE leaves both targets at 0 but still
                            // switches phase mode on.
                            if (phases != null && phases.size() > 0) {
                                currentPhase = phases.get(0);
                                if (currentPhase.getGoalType() == GoalType.TIME.getCode()) {
                                    phaseTimeTarget = currentPhase.getGoalValue();
                                } else if (currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                                    phaseDistanceTarget = currentPhase.getGoalValue();
                                }
                                noPhase = false;
                            }
                            // With no finished phases yet, this only attaches runningTask to the
                            // summary.
                            syncPhases();
                        }
                        // The first save also generates runningId from the running type and
                        // startTime.
                        saveSummary();
                    }
                    PajkLogger.log(TAG, "runningId = " + runningId);
                }
            }

            // 服务创建完毕，开始启定位
            running.set(true);
            // Passing true stamps segmentStartTime; restored runs pass through here too, so their
            // timing continues from savedDurationMs.
            startLocation(true);
            startSilentBgm();
        } catch (Exception e) {
            if (locationListeners != null && locationListeners.size() > 0) {
                for (LocationListener listener : locationListeners) {
                    listener.onLocationStatus(-1);
                }
            }
            shutdown();
            e.printStackTrace();
        }

        // START_NOT_STICKY means Android does not recreate the service by itself after killing it;
        // a run continues only when something starts it again, for example with a runningId.
        return START_NOT_STICKY;
    }

    // 循环播放静音音频
    private void startSilentBgm() {
        // Plays the bundled silent clip in a loop. The player is created once and reused, so a
        // later call only restarts it; failures are logged and do not stop the run.
        try {
            if (silentPlayer == null) {
                silentPlayer = MediaPlayer.create(this.getApplicationContext(), com.ixrovo.iwear.R.raw.silent);
                silentPlayer.setLooping(true);
                silentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        PajkLogger.log(TAG, "bgm onCompletion!");
                    }
                });
            }
            silentPlayer.start();
        } catch (Exception e) {
            PajkLogger.log(TAG, "startSilentBGM fail");
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending callback and the notification receiver, then stops the service. The
     * location client is torn down in onDestroy.
     */
    private void shutdown() {
        try {
            // Clearing the flag first lets a later onStartCommand start a new run instead of being
            // ignored as a duplicate.
            running.set(false);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(timeTicker);
            }
            if (receiverRegistered) {
                unregisterReceiver(clickReceiver);
                receiverRegistered = false;
            }
            clearLocationListeners();
            clearRealTimeListeners();
            stopSelf();
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始定位
    private void startLocation(boolean needPrepareRunningState) {
        // 初始配置
        try {
            // The client, its options and the notification are built only on the first call;
            // resume calls reuse them.
            if (locationClient == null) {// 首次定位需要，之后都缓存，销毁service需要销毁
                locationClient = new AMapLocationClient(this.getApplicationContext());
                AMapLocationClientOption locationOption = new AMapLocationClientOption();

                // 运动场景
                locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
                // 高精度
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                // gps优先
                locationOption.setGpsFirst(true);

                // Network requests time out after 30 seconds, fixes are requested every 2000 ms,
                // continuous updates are kept on, and cached locations are allowed.
                locationOption.setHttpTimeOut(30000);
                locationOption.setInterval(2000); // 间隔2秒一次
                locationOption.setOnceLocation(false);
                locationOption.setWifiScan(true);
                locationOption.setLocationCacheEnable(true);
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(amapLocationListener);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channels exist from API 26 on. The channel id, foreground id and
                // PendingIntent request code all reuse one numeric value, so the channel created
                // here is the one the builder below refers to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(String.valueOf(11111112), "IWear Running", NotificationManager.IMPORTANCE_HIGH);
                    channel.setShowBadge(false);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                String appName = "";
                // The title comes from the app's own label resource; if the package lookup fails
                // it falls back to a library string resource.
                try {
                    PackageInfo packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
                    int labelRes = packageInfo.applicationInfo.labelRes;
                    appName = getResources().getString(labelRes);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appName = getResources().getString(cn.jiguang.R.string.app_name);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(11111112));
                builder.setContentIntent(buildClickIntent());
                builder.setSmallIcon(com.ixrovo.iwear.R.drawable.app_icon);
                builder.setContentTitle(appName);
                builder.setContentText(appName + getResources().getString(com.ixrovo.iwear.R.string.run_notification_summary));
                builder.setOnlyAlertOnce(true);
                notification = builder.build();
            }

            // startForeground needs the notification built above. The same notification is handed
            // to the location client for background location.
            startForeground(11111112, notification);
            locationClient.enableBackgroundLocation(11111112, notification);
            // Registered on every call, including resume; receiverRegistered records it for
            // shutdown.
            registerReceiver(clickReceiver, new IntentFilter("action_click_run_notification"));
            receiverRegistered = true;

            // Status becomes RUNNING on every call, including the resume path and a restored run
            // that was stored as paused.
            getSummary().setStartTime(startTime);
            status = RunningStatus.RUNNING;// 开始跑步时，状态为正在跑步中
            getSummary().setStatus(status.getCode());
            locationClient.startLocation();// 开始定位

            // 首次开始时记录计时起点
            if (needPrepareRunningState) {
                segmentStartTime = System.currentTimeMillis();
            }
            // pauseRunning removes the ticker, so a pause followed by resume restarts it here.
            handler.postDelayed(timeTicker, 1000);
            // The broadcast methods use this manager; they are first reached from a fix or a tick,
            // which happen after this line.
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 结束跑步
    // discard 结束跑步并抛弃此次结果
    // markFinished 为true时将状态标记为结束
    public void finishRunning(boolean discard, boolean markFinished) {
        // Without discard, adds a final partial kilometer, optionally marks the run finished, and
        // saves the summary and step infos. With discard, deletes the stored run. Both paths
        // release the listeners and the location client, reset all state and shut down.
        try {
            if (!discard) {
                // Returns null until at least one full kilometer exists, so a run under 1 km gets
                // no partial split.
                CrossKmPoint crossKmPoint = buildCrossKmPoint();// 尝试最后一个公里
                if (crossKmPoint != null) {
                    getCrossKmPoints().add(crossKmPoint);
                    getSummary().setCrossKmPoints(getCrossKmPoints());
                }

                // With markFinished false the stored status stays RUNNING or PAUSE, which
                // restoreRunning still accepts; only FINISHED blocks a restore.
                if (markFinished) { // 必须为标记结束，才将状态置为finish
                    status = RunningStatus.FINISHED;
                }

                updateSummary();
                saveSummary();
                // Step infos are rebuilt from every stored path point of this run.
                saveStepInfos();
            } else {
                // 删除跑步数据
                if (!TextUtils.isEmpty(runningId)) {
                    // Nothing is deleted when runningId is still empty.
                    RunningDBHelper.getInstance(getApplicationContext()).deleteRunningData(runningId);
                }
            }

            clearRealTimeListeners();
            clearLocationListeners();
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.disableBackgroundLocation(true);
                locationClient.onDestroy();
                locationClient = null;
            }
            // State is reset before shutdown, so a start command arriving later on this same
            // instance does not see this run's totals.
            resetState();
            shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 暂停跑步
    public void pauseRunning() {
        // Freezes the run: stops fixes and the ticker, stamps pauseTime, and saves. durationMs
        // keeps its last ticked value until resumeRunning restarts the ticker.
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
            status = RunningStatus.PAUSE;
            getSummary().setStatus(status.getCode());
            pauseTime = System.currentTimeMillis();
            // Clearing the anchor, the GPS time and the point time makes the first fix after
            // resume a fresh anchor that skips the filters, so distance covered while paused is
            // never added.
            lastPoint = null;// 置空lastPoint，恢复后重新开始计算距离
            lastGpsTime = 0;
            lastPointTime = 0;
            if (handler != null) {
                handler.removeCallbacks(timeTicker);
                // Removes any callbacks and messages posted with this service as the token.
                handler.removeCallbacksAndMessages(this);
            }
            updateSummary();
            saveSummary();
            saveStepInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 恢复跑步
    public void resumeRunning() {
        // Restarts fixes and the ticker without moving segmentStartTime, then adds the pause gap.
        // Example: paused at 100000 and resumed at 130000 adds 30000 ms to totalPauseDuration.
        try {
            startLocation(false);//开始定位
            resumeTime = System.currentTimeMillis();
            if (pauseTime > 0) {// 正常暂停之后才能恢复
                totalPauseDuration += (resumeTime - pauseTime);
            }
            // durationMs still holds the value from the last tick before the pause, so the saved
            // duration shows no jump.
            getSummary().setDuration(durationMs / 1000);
            status = RunningStatus.RUNNING;
            getSummary().setStatus(status.getCode());
            updateSummary();
            saveSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新距离
    private void updateDistance(PathPoint currentPoint, double speed) {
        // Adds the straight-line distance from the anchor to the new point. The first point only
        // becomes the anchor. A point whose time stamp is not after the anchor's is ignored and
        // the old anchor kept. Below 0.1 m/s the anchor moves but no distance is added, so jitter
        // while standing still does not build up.
        try {
            if (lastPoint == null) {
                lastPoint = currentPoint;
                lastPointTime = lastPoint.getTimeStamp();
                return;
            }

            LatLng lastMapPoint = new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());
            LatLng currentMapPoint = new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude());
            double distance = AMapUtils.calculateLineDistance(lastMapPoint, currentMapPoint);
            lastPointInterval = currentPoint.getTimeStamp() - lastPointTime;
            if (lastPointInterval <= 0) {// 不能为0
                return;
            }

            lastPoint = currentPoint;
            lastPointTime = lastPoint.getTimeStamp();

            if (speed < 0.1) {// 速度过小时不累计距离
                return;
            }

            totalDistance += distance;
            // Calories follow distance, so they change only when distance is added.
            calories = RunningDataUtils.estimateCalories(totalDistance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null listeners are ignored; the list is created on first use.
     */
    public void addLocationListener(LocationListener locationListener) {
        if (locationListener == null) {
            return;
        }

        try {
            if (locationListeners == null) {
                locationListeners = new ArrayList<>();
            }
            locationListeners.add(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one matching entry; nothing happens if the list is missing or empty.
     */
    public void removeLocationListener(LocationListener locationListener) {
        if (locationListener == null) {
            return;
        }

        try {
            if (locationListeners != null && locationListeners.size() > 0) {
                locationListeners.remove(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 生成最后不足一公里的公里点
    private CrossKmPoint buildCrossKmPoint() {
        // Builds the trailing partial kilometer from what remains after the full splits. Example:
        // three splits totalling 900 s, 3450 m and 1100 s elapsed give kilometer 4 with 450 m and
        // 200 s, paced from 450 / 200 = 2.25 m/s.
        try {
            if (getCrossKmPoints().size() <= 0) {
                return null;
            }

            CrossKmPoint crossKmPoint = new CrossKmPoint();
            crossKmPoint.setKmNO(getCrossKmPoints().size() + 1);
            double currentDistance = totalDistance - getCrossKmPoints().size() * 1000;
            crossKmPoint.setDistance((int) currentDistance);
            crossKmPoint.setTotalStep(RunningDataUtils.stepsToDistance(crossKmPoint.getDistance()));

            if (getCrossKmPoints().size() > 0) {
                int duration = 0;
                for (CrossKmPoint point : getCrossKmPoints()) {
                    duration += point.getDuration();
                }
                long currentDuration = durationMs / 1000 - duration;
                // Duration and pace are left unset when no time remains after the full splits.
                if (currentDuration > 0) {
                    crossKmPoint.setDuration(currentDuration);
                    crossKmPoint.setKmPace(RunningDataUtils.calculatePaceSeconds(currentDistance / currentDuration));
                }
            }

            // Position is taken from the last anchor; it is missing only when no fix has been
            // anchored since the last pause.
            if (lastPoint != null) {
                crossKmPoint.setLatitude(lastPoint.getLatitude());
                crossKmPoint.setLongitude(lastPoint.getLongitude());
                crossKmPoint.setAltitude(lastPoint.getAltitude());
            }

            crossKmPoint.setEndTime(System.currentTimeMillis());
            return crossKmPoint;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 统一结果保存为summary的实体存储
    private void saveSummary() {
        // Generates runningId from the running type and startTime only when it is empty, then
        // writes the entire summary again. It is called after every fix, every five ticks, and on
        // phase, pause, resume and finish events.
        try {
            if (TextUtils.isEmpty(runningId)) {
                runningId = RunningUtils.buildRunningId(RunningType.valueOfCode(runningType), startTime);
            }
            getSummary().setRunningId(runningId);
            RunningDBHelper.getInstance(getApplicationContext()).insertRunningSummary(RunningUtils.toSummaryData(getSummary()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //mapPoint子项单独保存在数据库里
    private void savePathPoint(PathPoint latestPathPoint) {
        // One point per call, wrapped in a list for the helper's list API and stored under
        // runningId.
        if (latestPathPoint == null) {
            return;
        }

        try {
            List<PathPoint> pathPoints = new ArrayList<>();
            pathPoints.add(latestPathPoint);
            RunningDBHelper.getInstance(getApplicationContext()).savePathPoints(pathPoints, runningId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back every stored path point of this run, converts them with LocationUtils, and saves
     * the resulting step infos. It runs on pause and on finish.
     */
    private void saveStepInfos() {
        try {
            List pathPointList = RunningDBHelper.getInstance(getApplicationContext()).getPathPoints(runningId);
            if (pathPointList != null && pathPointList.size() > 0) {
                List stepInfos = LocationUtils.buildStepInfoList(pathPointList);
                PajkLogger.log("saveStepInfosToDB", "RunningId==" + runningId + "pathPointList size = " + pathPointList.size() + "\nlist==" + pathPointList.toString());
                PajkLogger.log("saveStepInfosToDB", "RunningId==" + runningId + "stepInfos size = " + stepInfos.size() + "\nlist==" + stepInfos.toString());
                if (stepInfos != null && stepInfos.size() > 0) {
                    RunningDBHelper.getInstance(getApplicationContext()).saveStepInfoList(stepInfos, runningId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 懒加载
    private RunningSummary getSummary() {
        // Lazily creates the summary so the many callers never handle null.
        if (summary != null) {
            return summary;
        }

        summary = new RunningSummary();
        return summary;
    }

    /**
     * The first call fixes the task's id and name; later calls return that same object and ignore
     * their arguments. The phase checks set its phases to the finished list.
     */
    private RunningTask obtainRunningTask(long taskId, String taskName) {
        if (this.cachedTask != null) {
            return cachedTask;
        }

        cachedTask = new RunningTask();
        cachedTask.setTaskName(taskName);
        cachedTask.setTaskId(taskId);
        return cachedTask;
    }

    // 懒加载
    private List<Phase> getFinishedPhases() {
        // Lazily created and never set back to null here; restoreRunning clears it before
        // refilling it.
        if (finishedPhases != null) {
            return finishedPhases;
        }

        finishedPhases = new ArrayList<>();
        return finishedPhases;
    }

    /**
     * Lazily created; resetState sets it back to null.
     */
    private List<CrossKmPoint> getCrossKmPoints() {
        if (crossKmPoints != null) {
            return crossKmPoints;
        }

        crossKmPoints = new ArrayList<>();
        return crossKmPoints;
    }

    public void addRealTimeListener(RealTimeListener listener) {
        if (listener == null) {
            return;
        }
        // Created on first use; null listeners are ignored, duplicates are kept.
        if (realTimeListeners == null) {
            realTimeListeners = new ArrayList<>();
        }
        realTimeListeners.add(listener);
    }

    /**
     * Only a non-empty list is cleared and nulled; an empty list stays in place.
     */
    private void clearRealTimeListeners() {
        if (realTimeListeners != null && realTimeListeners.size() > 0) {
            realTimeListeners.clear();
            realTimeListeners = null;
        }
    }

    private void clearLocationListeners() {
        if (locationListeners != null && locationListeners.size() > 0) {
            locationListeners.clear();
            locationListeners = null;
        }
    }

    public void removeRealTimeListener(RealTimeListener listener) {
        if (listener == null) {
            return;
        }
        if (realTimeListeners != null && realTimeListeners.size() > 0) {
            realTimeListeners.remove(listener);
        }
    }

    // 实时数据
    public void broadcastRealTimeData(double speed) {
        // Broadcasts totals together with the distance inside the current phase, which is
        // totalDistance minus finishedDistance. Pace comes from the instantaneous speed in m/s.
        // Negative speeds are skipped.
        if (speed < 0) {
            return;
        }
        try {
            LocationData locationData = new LocationData();
            locationData.totalDistance = (int) totalDistance;
            locationData.distance = (int) totalDistance - finishedDistance;
            locationData.calories = (int) calories;
            locationData.duration = durationMs / 1000;
            locationData.realTimePace = RunningDataUtils.calculatePaceSeconds(speed);
            try {
                Intent intent = new Intent("com.ixrovo.goodfit.run.location.real.time");
                Bundle bundle = new Bundle();
                bundle.putSerializable("real_time_data", locationData);
                intent.putExtras(bundle);
                localBroadcastManager.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once for each new full-kilometer split from fillCrossKmPoints.
     */
    private void broadcastCrossKm(CrossKmPoint crossKmPoint) {
        if (crossKmPoint == null) {
            return;
        }

        try {
            Intent intent = new Intent("com.ixrovo.goodfit.run.location.cross.km");
            Bundle bundle = new Bundle();
            bundle.putSerializable("cross_km_point", crossKmPoint);
            intent.putExtras(bundle);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Carries the completed phase and how many phases have finished so far, counting this one.
     */
    private void broadcastPhase(Phase phase) {
        if (phase == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.ixrovo.goodfit.run.location.phase");
            Bundle bundle = new Bundle();
            bundle.putSerializable("finish_one_phase", phase);
            bundle.putInt("finish_phase_size", getFinishedPhases().size());
            intent.putExtras(bundle);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通知目标已完成
    private void broadcastFinishGoal() {
        // Not wrapped in its own try; a failure propagates to the caller's handler.
        Intent intent = new Intent("com.ixrovo.goodfit.run.location.finish.goal");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Passes formatted text and seconds for the given phase or run time, plus whole-run seconds.
     */
    private void notifyRealTimeListeners(int duration) {
        if (realTimeListeners == null || realTimeListeners.size() <= 0) {
            return;
        }

        for (RealTimeListener listener : realTimeListeners) {
            listener.onRealTimeData(RunningUtils.formatDuration(duration), duration, (int) durationMs / 1000);
        }
    }

    // 填充公里点数据
    private void fillCrossKmPoints(AMapLocation aMapLocation, long timeStamp, int lastTotalDistance) {
        // Adds one split for each whole kilometer crossed by this fix; a fix can cross more than
        // one. The time since the previous split is spread evenly across them.
        try {
            if (totalDistance <= 0 || aMapLocation == null) {
                return;
            }

            if (lastTotalDistance / 1000 < (int) totalDistance / 1000) {
                int roundLastKm = lastTotalDistance / 1000;
                int roundKm = (int) (totalDistance / 1000);
                int kmCount = roundKm - roundLastKm;// 一次可能不止跨一公里

                double kmPace = 0;
                long resetDuration = 0;
                long currentDuration = 0;
                long currentDistance = 0;
                // Before any split, the stretch runs from the start; afterwards it runs from the
                // end of the previous splits.
                if (getCrossKmPoints().size() <= 0) {// 还没有公里点时，从开跑算起
                    resetDuration = durationMs;
                    currentDuration = durationMs;
                    currentDistance = (long) totalDistance;
                } else {
                    int beforeS = 0;
                    long currentTotalDistance = 0;
                    for (CrossKmPoint crossKmPoint : getCrossKmPoints()) {
                        beforeS += crossKmPoint.getDuration();
                        currentTotalDistance += crossKmPoint.getDistance();
                    }

                    if ((durationMs / 1000) > beforeS) {
                        resetDuration = durationMs - beforeS * 1000;
                    }
                    currentDuration = durationMs - beforeS * 1000;
                    currentDistance = (long) totalDistance - currentTotalDistance;
                }

                // Milliseconds per meter, which equals seconds per kilometer. Example: one split
                // of 300 s, 900000 ms elapsed and 3010 m gives 600000 ms over 2010 m, about 298.5,
                // so each new split gets 298 s.
                kmPace = currentDuration * 1.0 / currentDistance;

                // Wall-clock start of the stretch. Each crossed kilometer ends kmPace seconds
                // after the previous one.
                long distanceDuration = timeStamp - resetDuration;
                for (int i = 0; i < kmCount; i++) {
                    // Example: going from 1980 m to 3010 m gives kmCount 2 and adds kilometers 2
                    // and 3 at this fix's position.
                    currentKm = roundLastKm + i + 1;
                    CrossKmPoint crossKmPoint = new CrossKmPoint();
                    crossKmPoint.setKmNO(currentKm);
                    crossKmPoint.setDistance(1000);
                    crossKmPoint.setAltitude(aMapLocation.getAltitude());
                    crossKmPoint.setLatitude(aMapLocation.getLatitude());
                    crossKmPoint.setLongitude(aMapLocation.getLongitude());
                    crossKmPoint.setEndTime((long) (distanceDuration + (i + 1) * kmPace * 1000));
                    crossKmPoint.setTotalStep(RunningDataUtils.stepsToDistance(1000));
                    crossKmPoint.setDuration((long) kmPace);
                    crossKmPoint.setKmPace((int) kmPace);
                    getCrossKmPoints().add(crossKmPoint);
                    broadcastCrossKm(crossKmPoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理阶段跑
    private void checkDistancePhase(AMapLocation aMapLocation, long timeStamp, int lastTotalDistance) {
        // Handles the end of a distance phase in FAT_BURN runs. The first branch fires when this
        // fix crosses the cumulative target; the second when the target already lies behind the
        // previous total. Both record the phase, move to the next one or finish the task, and
        // update the finished totals.
        try { // 只处理减脂跑的距离阶段
            if (runningType == RunningType.FAT_BURN.getCode() && currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                // Example: target 1500, previous total 1480 and new total 1510 completes the phase
                // with exactly its goal value as distance.
                if (phaseDistanceTarget > lastTotalDistance && phaseDistanceTarget <= (int) totalDistance) {// 满足一个距离阶段
                    Phase distancePhase = new Phase();
                    distancePhase.setPhaseId(currentPhase.getPhaseId());
                    distancePhase.setName(currentPhase.getName());
                    distancePhase.setAltitude(aMapLocation.getAltitude());
                    distancePhase.setLatitude(aMapLocation.getLatitude());
                    distancePhase.setLongitude(aMapLocation.getLongitude());
                    distancePhase.setFinished(true);
                    distancePhase.setEndTime(timeStamp);
                    distancePhase.setGoalValue(currentPhase.getGoalValue());
                    distancePhase.setGoalType(currentPhase.getGoalType());
                    distancePhase.setCurrentDistance(currentPhase.getGoalValue());
                    distancePhase.setCurrentSteps(RunningDataUtils.stepsToDistance(distancePhase.getCurrentDistance()));

                    // 计算时长
                    if (getFinishedPhases().size() <= 0) {
                        distancePhase.setCurrentDuration((int) durationMs / 1000);
                        distancePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds((double) currentPhase.getGoalValue() / (durationMs / 1000l)));
                    } else {
                        int beforeS = 0;
                        for (Phase phase : getFinishedPhases()) {
                            beforeS += phase.getCurrentDuration();
                        }
                        int afterS = (int) (durationMs / 1000l - beforeS);
                        if (afterS > 0) {
                            distancePhase.setCurrentDuration(afterS);
                            distancePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds((double) currentPhase.getGoalValue() / afterS));
                        }
                    }
                    getFinishedPhases().add(distancePhase);
                    broadcastPhase(distancePhase);// 通知UI
                    obtainRunningTask(runningTask.getTaskId(), runningTask.getTaskName()).setPhases(getFinishedPhases());
                    int hasFinished = getFinishedPhases().size();
                    // A following time phase gets a cumulative target. Example: a time target of
                    // 0, this phase lasting 400 s and a 300 s time phase next give 700 s of total
                    // elapsed time.
                    if (hasFinished < phases.size()) {
                        currentPhase = phases.get(hasFinished);

                        if (currentPhase.getGoalType() == GoalType.TIME.getCode()) {
                            phaseTimeTarget += (distancePhase.getCurrentDuration() + currentPhase.getGoalValue());
                        } else if (currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                            phaseDistanceTarget += currentPhase.getGoalValue();
                        }
                    } else {
                        currentPhase = null;
                        broadcastFinishGoal();
                        noPhase = true;
                    }

                    // Totals are updated after picking the next phase, so the next phase's
                    // real-time distance and time start from zero.
                    finishedDistance += distancePhase.getCurrentDistance();
                    finishedDuration += distancePhase.getCurrentDuration();
                    syncPhases();
                    lastPhase = distancePhase;
                } else if (phaseDistanceTarget < lastTotalDistance && phaseDistanceTarget < totalDistance) {
                    // 定位跳过了阶段目标距离，补发当前阶段
                    Phase distancePhase = new Phase();
                    distancePhase.setPhaseId(currentPhase.getPhaseId());
                    distancePhase.setName(currentPhase.getName());
                    distancePhase.setAltitude(aMapLocation.getAltitude());
                    distancePhase.setLatitude(aMapLocation.getLatitude());
                    distancePhase.setLongitude(aMapLocation.getLongitude());
                    distancePhase.setFinished(true);
                    distancePhase.setEndTime(timeStamp);
                    distancePhase.setGoalValue(currentPhase.getGoalValue());
                    distancePhase.setGoalType(currentPhase.getGoalType());
                    // The phase gets the distance actually run since the finished phases instead
                    // of its goal value. Example: finishedDistance 0 and total 1620 record 1620 m.
                    int realDistance = (int) (totalDistance - finishedDistance);
                    distancePhase.setCurrentDistance(realDistance);
                    distancePhase.setCurrentSteps(RunningDataUtils.stepsToDistance(distancePhase.getCurrentDistance()));

                    // 计算时长
                    if (getFinishedPhases().size() <= 0) {
                        distancePhase.setCurrentDuration((int) durationMs / 1000);
                        distancePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds(realDistance * 1.0 / (durationMs / 1000l)));
                    } else {
                        int beforeS = 0;
                        for (Phase phase : getFinishedPhases()) {
                            beforeS += phase.getCurrentDuration();
                        }
                        int afterS = (int) (durationMs / 1000l - beforeS);

                        // When the elapsed-time difference is shorter than the gap between the
                        // last two points, the gap in whole seconds is used instead.
                        if ((lastPointInterval / 1000L) > afterS) {
                            PajkLogger.log(TAG, "checkDistancePhase resetDuration: beforeS=" + afterS + "，afterMS=" + lastPointInterval);
                            afterS = (int) (lastPointInterval / 1000L);
                        }

                        if (afterS > 0) {
                            distancePhase.setCurrentDuration(afterS);
                            distancePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds(realDistance * 1.0 / afterS));
                        }
                    }
                    getFinishedPhases().add(distancePhase);
                    broadcastPhase(distancePhase);// 通知UI
                    obtainRunningTask(runningTask.getTaskId(), runningTask.getTaskName()).setPhases(getFinishedPhases());
                    int hasFinished = getFinishedPhases().size();
                    if (hasFinished < phases.size()) {
                        currentPhase = phases.get(hasFinished);
                        if (currentPhase.getGoalType() == GoalType.TIME.getCode()) {
                            phaseTimeTarget += (distancePhase.getCurrentDuration() + currentPhase.getGoalValue());
                        } else if (currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                            // The next distance target is rebased on the current total, so the
                            // next phase needs its full goal distance from here.
                            phaseDistanceTarget = (int) totalDistance; // 下一阶段从当前距离起算
                            phaseDistanceTarget += currentPhase.getGoalValue();
                        }
                    } else {
                        currentPhase = null;
                        broadcastFinishGoal();
                        noPhase = true;
                    }

                    finishedDistance += distancePhase.getCurrentDistance();
                    finishedDuration += distancePhase.getCurrentDuration();
                    syncPhases();
                    lastPhase = distancePhase;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理时间阶段
    private void checkTimePhase(long timeStamp) {
        // Completes a time phase once total elapsed seconds reach the cumulative target. It is
        // called from the ticker only in phase mode. The recorded duration is the goal value; the
        // recorded distance is what was covered since the finished phases.
        try {
            if (currentPhase != null && runningType == RunningType.FAT_BURN.getCode() && currentPhase.getGoalType() == GoalType.TIME.getCode() && phaseTimeTarget <= durationMs / 1000l) {
                Phase timePhase = new Phase();
                timePhase.setEndTime(timeStamp);
                timePhase.setPhaseId(currentPhase.getPhaseId());
                timePhase.setName(currentPhase.getName());
                timePhase.setFinished(true);
                timePhase.setGoalType(currentPhase.getGoalType());
                timePhase.setGoalValue(currentPhase.getGoalValue());
                if (lastPoint != null) {
                    timePhase.setAltitude(lastPoint.getAltitude());
                    timePhase.setLatitude(lastPoint.getLatitude());
                    timePhase.setLongitude(lastPoint.getLongitude());
                }
                timePhase.setCurrentDuration(currentPhase.getGoalValue());

                // Without a previous phase the whole run's distance belongs to this phase.
                if (lastPhase == null) {
                    timePhase.setCurrentDistance((int) totalDistance);
                    timePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds(totalDistance / currentPhase.getGoalValue()));
                } else {
                    if (getFinishedPhases().size() > 0) {
                        int beforeDistance = 0;
                        for (Phase phase : getFinishedPhases()) {
                            beforeDistance += phase.getCurrentDistance();
                        }

                        int realDistance = (int) (totalDistance - beforeDistance);

                        timePhase.setCurrentDistance(realDistance);
                        timePhase.setAveragePace(RunningDataUtils.calculatePaceSeconds((double) realDistance / currentPhase.getGoalValue()));
                    }
                }
                timePhase.setCurrentSteps(RunningDataUtils.stepsToDistance(timePhase.getCurrentDistance()));
                getFinishedPhases().add(timePhase);
                broadcastPhase(timePhase);// 通知UI
                obtainRunningTask(runningTask.getTaskId(), runningTask.getTaskName()).setPhases(getFinishedPhases());
                int hasFinished = getFinishedPhases().size();
                if (hasFinished < phases.size()) {
                    currentPhase = phases.get(hasFinished);

                    if (currentPhase.getGoalType() == GoalType.TIME.getCode()) { // 时间阶段目标直接累加
                        phaseTimeTarget += currentPhase.getGoalValue();
                    } else if (currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                        // The next distance target adds this phase's distance. Example: target 0,
                        // 900 m run here and a 1000 m phase next give a target of 1900 m.
                        phaseDistanceTarget += (currentPhase.getGoalValue() + timePhase.getCurrentDistance());
                    }
                } else { // 所有阶段已完成
                    currentPhase = null;
                    broadcastFinishGoal();
                    noPhase = true;
                }

                finishedDuration += timePhase.getCurrentDuration();
                finishedDistance += timePhase.getCurrentDistance();

                lastPhase = timePhase;
                syncPhases();
                updateSummary();
                saveSummary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the live counters into the summary without saving it. The average speed is
     * totalDistance * 1000 / durationMs in m/s: 3000 m in 1200000 ms is 2.5 m/s, from which pace
     * and cadence are derived. Both are skipped under one second.
     */
    private void updateSummary() {
        try {
            if (getCrossKmPoints().size() > 0) {
                getSummary().setCrossKmPoints(getCrossKmPoints());
            }

            getSummary().setStatus(status.getCode());

            getSummary().setDuration(durationMs / 1000);
            getSummary().setCalories((int) calories);
            getSummary().setDistance((int) totalDistance);

            if (durationMs / 1000 > 0) {
                double averagePace = totalDistance * 1000 / durationMs;
                getSummary().setAveragePace(RunningDataUtils.calculatePaceSeconds(averagePace));
                getSummary().setStepFrequency(RunningDataUtils.calculateCadence(averagePace));
            }
            getSummary().setTotalStep(RunningDataUtils.stepsToDistance((int) totalDistance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outdoor time goal: fires once when elapsed seconds reach goalValue, then saves.
     */
    private void checkTimeGoal() {
        try {
            // 只处理户外跑
            if (runningType == RunningType.OUTDOOR.getCode() && goalType == GoalType.TIME.getCode() && durationMs / 1000 >= goalValue && !goalReached) {
                broadcastFinishGoal();
                updateSummary();
                saveSummary();
                goalReached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outdoor distance goal: fires only on the fix that crosses goalValue. Example: goal 5000,
     * previous 4990, new 5003. Not wrapped in a try, so failures reach the location callback's
     * handler.
     */
    private void checkDistanceGoal(int lastTotalDistance) {
        // 只处理户外跑
        if (runningType == RunningType.OUTDOOR.getCode() && goalType == GoalType.DISTANCE.getCode() && goalValue <= (int) totalDistance && goalValue > lastTotalDistance && !goalReached) {
            broadcastFinishGoal();
            goalReached = true;
        }
    }

    /**
     * Returns null for a null location or a time stamp before startTime. The stored duration is
     * elapsed whole seconds.
     */
    private PathPoint buildPathPoint(AMapLocation aMapLocation, long timeStamp) {
        try {
            if (aMapLocation != null && timeStamp >= startTime) {
                PathPoint pathPoint = new PathPoint();
                pathPoint.setAltitude(aMapLocation.getAltitude());
                pathPoint.setLatitude(aMapLocation.getLatitude());
                pathPoint.setLongitude(aMapLocation.getLongitude());
                pathPoint.setBearing(aMapLocation.getBearing());
                pathPoint.setSpeed(aMapLocation.getSpeed());
                pathPoint.setTimeStamp(timeStamp);
                pathPoint.setCurrentDurationMs((int) durationMs / 1000);
                return pathPoint;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 重置参数，一次跑步完后
    private void resetState() {
        // Clears totals, kilometer splits, task and phase state, and pause bookkeeping after a run
        // ends. The summary is dropped, so getSummary later starts an empty one.
        try {
            startTime = 0;
            totalDistance = 0;
            durationMs = 0;
            calories = 0;
            summary = null;
            lastPoint = null;
            lastGpsTime = 0;
            if (crossKmPoints != null) {
                if (crossKmPoints.size() > 0) {
                    crossKmPoints.clear();
                }
                crossKmPoints = null;
            }
            currentKm = 0;
            if (runningTask != null) {
                runningTask = null;
            }

            if (phases != null) {
                if (phases.size() > 0) {
                    phases.clear();
                }
                phases = null;
            }

            if (cachedTask != null) {
                cachedTask = null;
            }
            if (currentPhase != null) {
                currentPhase = null;
            }
            if (lastPhase != null) {
                lastPhase = null;
            }

            phaseDistanceTarget = 0;
            phaseTimeTarget = 0;
            noPhase = true;
            finishedDistance = 0;
            finishedDuration = 0;
            resumeTime = 0;
            pauseTime = 0;
            totalPauseDuration = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 恢复跑步数据
    private void restoreRunning(String runningId) {
        // Rebuilds the run from its stored summary. Finished runs and unconvertible rows leave
        // summary untouched so onStartCommand shuts down. For FAT_BURN tasks, finished phases are
        // replayed in order to rebuild the cumulative targets and finished totals, and the first
        // unfinished phase becomes current.
        try {
            RunningSummaryData runningSummaryData = RunningDBHelper.getInstance(this).getRunningSummary(runningId);
            if (runningSummaryData != null) {
                RunningSummary runningSummary = RunningUtils.toRunningSummary(runningSummaryData);
                if (runningSummary == null) {
                    return;
                }

                int lastStatus = runningSummary.getStatus();
                if (lastStatus == RunningStatus.FINISHED.getCode()) { // 已经结束跑步，不需要继续了
                    return;
                }

                runningType = runningSummary.getRunningType();
                startTime = runningSummary.getStartTime();
                totalDistance = runningSummary.getDistance();
                // Stored duration is in seconds; the ticker adds new time on top of
                // savedDurationMs.
                savedDurationMs = runningSummary.getDuration() * 1000;
                durationMs = savedDurationMs;
                calories = runningSummary.getCalories();
                goalType = runningSummary.getGoalType();
                goalValue = runningSummary.getGoalValue();
                phaseDistanceTarget = 0;
                phaseTimeTarget = 0;
                runningTask = runningSummary.getRunningTask();
                if (runningTask != null && runningType == RunningType.FAT_BURN.getCode()) {
                    phases = runningTask.getPhases();

                    int currentPhaseIndex = -1;
                    for (int i = 0; i < phases.size(); i++) {
                        Phase phase = phases.get(i);
                        // Example: a finished 300 s time phase that covered 900 m followed by an
                        // unfinished 1000 m phase gives distance target 1900, time target 300,
                        // finishedDistance 900 and finishedDuration 300.
                        if (phase.getGoalType() == GoalType.TIME.getCode() && phase.isFinished()) {
                            phaseDistanceTarget += phase.getCurrentDistance();
                            phaseTimeTarget += phase.getCurrentDuration();
                            finishedDistance += phase.getCurrentDistance();
                            finishedDuration += phase.getCurrentDuration();
                        } else if (phase.getGoalType() == GoalType.DISTANCE.getCode() && phase.isFinished()) {
                            phaseDistanceTarget += phase.getCurrentDistance();
                            phaseTimeTarget += phase.getCurrentDuration();
                            finishedDistance += phase.getCurrentDistance();
                            finishedDuration += phase.getCurrentDuration();
                        } else {
                            currentPhaseIndex = i;
                            break;
                        }
                    }

                    // The index stays -1 when every phase is finished, which leaves phase mode
                    // off.
                    if (currentPhaseIndex >= 0 && currentPhaseIndex < phases.size()) {
                        currentPhase = phases.get(currentPhaseIndex);
                        if (currentPhase.getGoalType() == GoalType.DISTANCE.getCode()) {
                            phaseDistanceTarget += currentPhase.getGoalValue();
                        } else if (currentPhase.getGoalType() == GoalType.TIME.getCode()) {
                            phaseTimeTarget += currentPhase.getGoalValue();
                        }

                        if (currentPhaseIndex > 0) {
                            lastPhase = phases.get(currentPhaseIndex - 1);
                        }

                        if (getFinishedPhases().size() > 0) {
                            getFinishedPhases().clear();
                        }
                        // Only the phases before the current one are copied back as finished.
                        getFinishedPhases().addAll(phases.subList(0, currentPhaseIndex));
                        obtainRunningTask(runningTask.getTaskId(), runningTask.getTaskName()).setPhases(getFinishedPhases());
                        noPhase = false;
                    } else {
                        currentPhase = null;
                        noPhase = true;
                    }
                }

                List<CrossKmPoint> crossKmPoints = runningSummary.getCrossKmPoints();
                // Stored splits are reused, so new kilometer numbering continues after them.
                if (crossKmPoints != null && crossKmPoints.size() > 0) {// 复用下之前数据
                    getCrossKmPoints().clear();
                    getCrossKmPoints().addAll(crossKmPoints);
                }

                getSummary().setRunningType(runningType);
                getSummary().setStatus(lastStatus);
                getSummary().setStartTime(startTime);
                getSummary().setDistance((int) totalDistance);
                getSummary().setDuration(durationMs / 1000);
                getSummary().setGoalType(goalType);
                getSummary().setGoalValue(goalValue);
                getSummary().setCrossKmPoints(getCrossKmPoints());
                getSummary().setRunningTask(runningTask);
            } else {// 异常处理，存储的runningId没找到数据
                // No stored row for this runningId.
                shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用已完成的阶段同步任务阶段
    private void syncPhases() {
        // Writes finished phases into the first slots of the task's phase list. Example: three
        // phases with one finished replace slot 0. When all are finished the list becomes the
        // finished list and phase mode ends. The task is then attached to the summary.
        try {
            if (runningTask != null && phases != null && phases.size() > 0) {
                RunningTask ongoingTask = obtainRunningTask(runningTask.getTaskId(), runningTask.getTaskName());
                if (ongoingTask == null || getFinishedPhases().size() <= 0) {
                    getSummary().setRunningTask(runningTask);
                    return;
                }

                // 已完成的阶段数
                int hasFinishedSize = getFinishedPhases().size();
                int runningTaskSize = phases.size();
                if (hasFinishedSize < runningTaskSize) {
                    for (int i = 0; i < hasFinishedSize; i++) {
                        phases.set(i, getFinishedPhases().get(i));
                    }
                } else if (hasFinishedSize == runningTaskSize) { // 全部阶段已完成
                    phases.clear();
                    phases.addAll(getFinishedPhases());
                    noPhase = true;
                }

                runningTask.setPhases(phases);
                getSummary().setRunningTask(runningTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fresh start configuration into the summary.
     */
    private void initSummaryFields() {
        getSummary().setStartTime(startTime);
        getSummary().setRunningType(runningType);
        getSummary().setGoalType(goalType);
        getSummary().setGoalValue(goalValue);
    }

    /**
     * Only RealTimeLocationListener entries receive position and totals; other LocationListener
     * entries only get status codes.
     */
    private void notifyLocationListeners(AMapLocation aMapLocation) {
        if (locationListeners != null && locationListeners.size() > 0) {
            for (LocationListener listener : locationListeners) {
                if (listener instanceof RealTimeLocationListener) {
                    LocationCallBackData<AMapLocation> callBackData = new LocationCallBackData<>();
                    callBackData.distance = totalDistance;
                    callBackData.duration = durationMs / 1000;
                    callBackData.calories = (int) calories;
                    callBackData.data = aMapLocation;
                    ((RealTimeLocationListener) listener).onLocationUpdate(callBackData);
                }
            }
        }
    }

    /**
     * Broadcasts the action clickReceiver is registered for, so tapping the notification opens the
     * running screen.
     */
    private PendingIntent buildClickIntent() {
        return PendingIntent.getBroadcast(this, 11111112, new Intent("action_click_run_notification"), 0);
    }

    @Override
    public void onDestroy() {
        // shutdown also calls onDestroy directly, so this can run more than once. Every call here
        // tolerates a repeat.
        stopForeground(true);
        releaseSilentBgm();
        try {
            // Skipped when finishRunning has already destroyed and nulled the client.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.disableBackgroundLocation(true);
                locationClient.onDestroy();
                locationClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Nulling the player after release turns repeated calls into no-ops.
     */
    private void releaseSilentBgm() {
        try {
            if (silentPlayer != null) {
                silentPlayer.stop();
                silentPlayer.release();
                silentPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by NoLeakHandler.HandlerCallback; only a Runnable is posted to the handler, so no
     * Message reaches this method.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
