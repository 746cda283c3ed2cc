/*
 * Drives the running page. onCreate builds a presenter per view and starts or rejoins the run. It
 * then listens for location broadcasts and MapManager callbacks; each update stores a figure in
 * the fields and rebuilds the page's models through showFigures. Pause and resume go to MapManager
 * and the shown status, and stop ends the page through endRun. The receiver runs on the main
 * thread, where LocalBroadcastManager delivers.
 */
package com.ixrovo.goodfit.run.runningmain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.location.model.LocationData;
import com.ixrovo.goodfit.run.location.LocationListener;
import com.ixrovo.goodfit.run.location.MapLocationService;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.run.location.RealTimeListener;
import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.GpsStateType;
import com.ixrovo.goodfit.run.model.RunMainContent;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.model.BottomModel;
import com.ixrovo.goodfit.run.runningmain.model.GpsSignalModel;
import com.ixrovo.goodfit.run.runningmain.model.InfoModel;
import com.ixrovo.goodfit.run.runningmain.model.TopBarModel;
import com.ixrovo.goodfit.run.runningmain.model.TopProgressModel;
import com.ixrovo.goodfit.run.runningmain.model.TopTargetModel;
import com.ixrovo.goodfit.run.runningmain.presenter.BottomPresenter;
import com.ixrovo.goodfit.run.runningmain.presenter.GpsSignalPresenter;
import com.ixrovo.goodfit.run.runningmain.presenter.InfoPresenter;
import com.ixrovo.goodfit.run.runningmain.presenter.TopBarPresenter;
import com.ixrovo.goodfit.run.runningmain.presenter.TopProgressPresenter;
import com.ixrovo.goodfit.run.runningmain.presenter.TopTargetPresenter;
import com.ixrovo.goodfit.run.runningmain.sound.RunSoundHelper;
import com.ixrovo.goodfit.run.runningmain.tips.EndTipsUtils;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainBottomView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainGpsSignalView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainInfoView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopBarView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopProgressView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopTargetView;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.runrecordinfo.SingleRunEndActivity;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningDataUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.GsonUtil;

import java.util.List;

/**
 * The running page (gofit://run/run_main): starts the run in MapLocationService from the scheme's
 * content (EXTRA_RUN_CONTENT, a RunMainContent; with a runningId the stored run goes on), shows
 * its figures as they come, and pauses, resumes or ends it from the bottom buttons, saying the
 * start, pause, resume and each new kilometre aloud (RunSoundHelper). An ended run
 * that counts opens its record; a too short one is dropped.
 */
public class RunningMainActivity extends Activity implements RealTimeListener, LocationListener {

    /**
     * One presenter per page section, each wrapping its view. They must exist before the receiver
     * and listeners are registered, since every update binds models to them.
     */
    private TopBarPresenter topBarPresenter;
    private TopProgressPresenter topProgressPresenter;
    private GpsSignalPresenter gpsSignalPresenter;
    private TopTargetPresenter topTargetPresenter;
    private InfoPresenter infoPresenter;
    private BottomPresenter bottomPresenter;

    /**
     * Page defaults: startRun sets type and goal only for a new run. For a rejoined run, or one
     * continued by id, the models carry OUTDOOR, CASUAL and goal 0.
     */
    private RunningType runningType = RunningType.OUTDOOR;
    private GoalType goalType = GoalType.CASUAL;
    /**
     * 0 means no goal, and showFigures then leaves the progress unset.
     */
    private int goalValue;
    private String runningId;
    /**
     * Starts as RUNNING; showStatus is the only place it changes.
     */
    private RunningStatus status = RunningStatus.RUNNING;
    /**
     * Set by the finish-goal broadcast and never cleared while the page lives; the run goes on
     * after it.
     */
    private boolean goalReached;
    /**
     * duration comes from onRealTimeData; distance, calories and pace come from the real-time
     * broadcast.
     */
    private int duration;
    private int distance;
    private int calories;
    private int pace;

    /**
     * Handles the location broadcasts (real-time figures, goal reached, each kilometre crossed)
     * and the pause, resume and stop actions.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixrovo.goodfit.run.location.real.time".equals(action)) {
                LocationData data = (LocationData) intent.getSerializableExtra("real_time_data");
                // A broadcast without data changes nothing.
                if (data != null) {
                    distance = data.totalDistance;
                    calories = data.calories;
                    pace = data.realTimePace;
                    showFigures();
                }
            } else if ("com.ixrovo.goodfit.run.location.finish.goal".equals(action)) {
                goalReached = true;
                showFigures();
            } else if ("com.ixrovo.goodfit.run.location.cross.km".equals(action)) {
                CrossKmPoint point = (CrossKmPoint) intent.getSerializableExtra("cross_km_point");
                if (point != null) {
                    // The kilometre's duration is cast from long to int, and the page's own total
                    // duration goes as the third argument.
                    RunSoundHelper.playDistanceAnnouncement(point.getKmNO(), (int) point.getDuration(), duration);
                }
            } else if ("com.pingan.goodfit.run.runmain.pause".equals(action)) {
                // Pause and resume act on MapManager first, then play their sound and redraw with
                // the new status.
                MapManager.getInstance().pauseRunning();
                RunSoundHelper.playStateSound(2);
                showStatus(RunningStatus.PAUSE);
            } else if ("com.pingan.goodfit.run.runmain.resume".equals(action)) {
                MapManager.getInstance().resumeRunning();
                RunSoundHelper.playStateSound(1);
                showStatus(RunningStatus.RUNNING);
            } else if ("com.pingan.goodfit.run.runmain.stop".equals(action)) {
                // Stop goes straight to endRun, which also closes the page.
                endRun();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_main);
        topBarPresenter = new TopBarPresenter((RunningMainTopBarView) findViewById(R.id.running_main_top_bar));
        topProgressPresenter = new TopProgressPresenter((RunningMainTopProgressView) findViewById(R.id.running_main_top_progress));
        gpsSignalPresenter = new GpsSignalPresenter((RunningMainGpsSignalView) findViewById(R.id.running_main_gps_signal));
        topTargetPresenter = new TopTargetPresenter((RunningMainTopTargetView) findViewById(R.id.running_main_top_target));
        infoPresenter = new InfoPresenter((RunningMainInfoView) findViewById(R.id.running_main_info));
        bottomPresenter = new BottomPresenter((RunningMainBottomView) findViewById(R.id.running_main_bottom));

        // Sound is set up before startRun, which plays the start sound for a new run.
        RunSoundHelper.init(this);
        startRun(RunMainContent.deserialize(getIntent().getStringExtra("EXTRA_RUN_CONTENT")));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixrovo.goodfit.run.location.real.time");
        filter.addAction("com.ixrovo.goodfit.run.location.finish.goal");
        filter.addAction("com.ixrovo.goodfit.run.location.cross.km");
        filter.addAction("com.pingan.goodfit.run.runmain.pause");
        filter.addAction("com.pingan.goodfit.run.runmain.resume");
        filter.addAction("com.pingan.goodfit.run.runmain.stop");
        // Registered on the application context's local manager and unregistered from the same one
        // in onDestroy; broadcasts sent before this line are not seen.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
        MapManager.getInstance().addRealTimeListener(this);
        MapManager.getInstance().addLocationListener(this);

        // The page always opens in RUNNING, even when it rejoins a run that was paused.
        showStatus(RunningStatus.RUNNING);
        // An empty signal model until the first onLocationStatus.
        gpsSignalPresenter.bindGpsSignalModel(new GpsSignalModel());
    }

    /**
     * A new run gets its id the way the service makes it (type and start time). Without content
     * (back from the run's notification) the page shows the run in progress.
     */
    private void startRun(RunMainContent content) {
        // Rejoining takes the first stored running id. With none, the id stays null and no service
        // is started.
        if (content == null) {
            List<String> activeIds = RunningDBHelper.getInstance(getApplicationContext()).getRunningIds();
            runningId = activeIds.isEmpty() ? null : activeIds.get(0);
            return;
        }
        Intent service = new Intent(this, MapLocationService.class);
        // Continuing a stored run passes only its id.
        if (!TextUtils.isEmpty(content.runningId)) {
            runningId = content.runningId;
            service.putExtra("runningId", runningId);
        } else {
            runningType = RunningType.valueOfCode(RunningUtils.nullToZero(content.runningType));
            // A missing goal type means a casual run.
            goalType = content.goalType == null ? GoalType.CASUAL : GoalType.valueOfCode(content.goalType);
            goalValue = RunningUtils.nullToZero(content.goalValue);
            service.putExtra("extraData", content.extraData);
            if (!TextUtils.isEmpty(content.taskModel)) {
                // The task JSON travels to the service as a RunningTask object.
                service.putExtra("running_goal_detail", GsonUtil.fromJson(content.taskModel, RunningTask.class));
            }
            // One timestamp feeds both the id and the service's start_time, so the page and the
            // service build the same id; reading the clock twice could give two.
            long startTime = System.currentTimeMillis();
            runningId = RunningUtils.buildRunningId(runningType, startTime);
            service.putExtra("start_time", startTime);
            service.putExtra("running_type", runningType.getCode());
            service.putExtra("goal_type", goalType.getCode());
            service.putExtra("goal_value", goalValue);
            RunSoundHelper.playStateSound(7);
        }
        // Runs for both a new run and a continued one.
        startService(service);
    }

    /**
     * A status change redraws the top bar and bottom buttons, then the figures, since the target
     * also shows the status.
     */
    private void showStatus(RunningStatus runningStatus) {
        status = runningStatus;
        TopBarModel topBar = new TopBarModel();
        topBar.runningType = runningType;
        topBar.goalType = goalType;
        topBar.runningStatus = status;
        topBarPresenter.bindTopBarModel(topBar);
        BottomModel bottom = new BottomModel();
        bottom.runningType = runningType;
        bottom.runningStatus = status;
        bottomPresenter.bindBottomModel(bottom);
        showFigures();
    }

    /**
     * Rebuilds all three figure models from the fields on every update; nothing is cached.
     */
    private void showFigures() {
        TopTargetModel target = new TopTargetModel();
        target.runningType = runningType;
        target.goalType = goalType;
        target.runningStatus = status;
        target.targetValue = goalValue;
        target.currentDistanceValue = distance;
        target.currentTimeValue = duration;
        target.goalReached = goalReached;
        // The fat-burn fields repeat the main figures here.
        target.fatBurnGoalType = goalType;
        target.fatBurnTime = duration;
        target.fatBurnDistance = distance;
        target.remainingBase = goalValue;
        // For a time goal, the time left, floored at 0: goal 1800 with duration 600 gives 1200,
        // and with duration 2000 gives 0. Other goals show the elapsed duration.
        target.remainingTime = GoalType.TIME.isEquals(goalType) ? Math.max(0, goalValue - duration) : duration;
        target.remainingDistance = distance;
        topTargetPresenter.bindTopTargetModel(target);

        InfoModel info = new InfoModel();
        info.runningType = runningType;
        info.goalType = goalType;
        info.pace = pace;
        info.calorie = calories;
        info.duration = duration;
        info.distance = distance;
        info.fatBurnGoalType = goalType;
        info.fatBurnPace = pace;
        info.fatBurnCalorie = calories;
        info.fatBurnDuration = duration;
        info.fatBurnDistance = distance;
        infoPresenter.bindInfoModel(info);

        TopProgressModel progress = new TopProgressModel();
        progress.runningType = runningType;
        progress.goalType = goalType;
        progress.verticalDividers = 1;
        // Guards the division. Progress is the done share in whole percent, capped at 100:
        // distance 2500 of goal 5000 gives 50, and 6000 gives 100.
        if (goalValue > 0) {
            // A time goal counts duration; any other goal counts distance.
            int done = GoalType.TIME.isEquals(goalType) ? duration : distance;
            progress.progress = Math.min(100, done * 100 / goalValue);
        }
        topProgressPresenter.bindTopProgressModel(progress);
    }

    @Override
    public void onRealTimeData(String formattedDuration, int phaseDuration, int totalDuration) {
        duration = totalDuration;
        showFigures();
    }

    @Override
    public void onLocationStatus(int locationStatus) {
        GpsSignalModel model = new GpsSignalModel();
        // Only status 0 shows a strong signal. Any other status shows an error when GPS is off and
        // no signal when it is on.
        if (locationStatus == 0) {
            model.signalState = GpsStateType.GPS_STRONG.getCode();
        } else if (!LocationUtils.isGpsEnabled(this)) {
            model.signalState = GpsStateType.GPS_ERROR.getCode();
        } else {
            model.signalState = GpsStateType.GPS_NONE.getCode();
        }
        gpsSignalPresenter.bindGpsSignalModel(model);
    }

    /** The pause before the stop button has saved the run, so its record can be judged. */
    private void endRun() {
        // Validity is read before stopRunning, and its negation goes as stopRunning's second
        // argument.
        boolean valid = RunningDataUtils.isRecordValid(getApplicationContext(), runningId);
        MapManager.getInstance().stopRunning(this, !valid, true);
        // The page shows FINISHED before it leaves.
        showStatus(RunningStatus.FINISHED);
        if (valid) {
            // A valid run opens its record page by id; otherwise a toast says the run was too
            // short to save.
            SingleRunEndActivity.start(this, runningId);
        } else {
            EndTipsUtils.showToast(this, "你这次跑步太短了，无法保存", false, 1);
        }
        // The page closes in both cases; the record page, if any, is already started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The run goes on in the service; the page can be left with the back key.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Listeners and the receiver are removed before super, so a closed page gets no more
        // updates.
        MapManager.getInstance().removeRealTimeListener(this);
        MapManager.getInstance().removeLocationListener(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
