/*
 * Loads a course's run task by the course id the screen was started with, shows its name, picture
 * and phases, and turns it into a fat-burn run on the running page. onCreate disables the start
 * button and only showCourse enables it, so startRun normally sees the loaded taskData. The extra
 * data string is carried untouched from start to the running page's content, and the screen then
 * finishes itself.
 */
package com.ixrovo.goodfit.run.runningprepare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.model.RunMainContent;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.model.XSPORT_PhaseVO;
import com.ixrovo.goodfit.run.model.XSPORT_RunTaskDataVO;
import com.ixrovo.goodfit.run.runningprepare.api.RunCoursePrepareApiService;
import com.ixrovo.goodfit.scheme.dispatcher.RunSchemeDispatcher;
import com.ixrovo.iwear.R;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;
import com.pingan.utils.GsonUtil;
import com.ixrovo.moduleglide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A course run's prepare screen (gofit://run/run_course): shows the course's run task (name,
 * picture, phases with their goals) and starts it as a fat-burn run on the running page.
 */
public class RunCoursePrepareActivity extends Activity {

    private static final String EXTRA_COURSE_ID = "course_id";
    private static final String EXTRA_EXTRA_DATA = "extra_data";

    /**
     * Set when the request answers; it stays null if the request fails, which leaves the button
     * disabled.
     */
    private XSPORT_RunTaskDataVO taskData;

    public static void start(Context context, String courseId, String extraData) {
        Intent intent = new Intent(context, RunCoursePrepareActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_EXTRA_DATA, extraData);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_course_prepare);
        // Disabled until showCourse has run, so a tap cannot start a run without task data.
        findViewById(R.id.btn_course_prepare_start).setEnabled(false);
        findViewById(R.id.btn_course_prepare_start).setOnClickListener(v -> startRun());
        // On error the stack trace is printed and showCourse is never called, so the button stays
        // disabled.
        RunCoursePrepareApiService.fetchRunTaskData(getIntent().getStringExtra(EXTRA_COURSE_ID))
                .compose(RxApiResponseHelper.handleResponse(getApplicationContext()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(this::showCourse, Throwable::printStackTrace);
    }

    private void showCourse(XSPORT_RunTaskDataVO data) {
        taskData = data;
        ((TextView) findViewById(R.id.tv_course_prepare_name)).setText(data.taskName);
        if (!TextUtils.isEmpty(data.coursePicture)) {
            GlideUtil.loadImage(this, (ImageView) findViewById(R.id.iv_course_prepare_picture), data.coursePicture,
                    R.drawable.default_sale_middle_img);
        }
        // Phases are joined one per line with no trailing newline, so three phases give three
        // lines; a null phase list leaves the text empty.
        StringBuilder phases = new StringBuilder();
        if (data.phases != null) {
            for (XSPORT_PhaseVO phase : data.phases) {
                if (phases.length() > 0) {
                    phases.append('\n');
                }
                phases.append(describe(phase));
            }
        }
        ((TextView) findViewById(R.id.tv_course_prepare_phases)).setText(phases);
        findViewById(R.id.btn_course_prepare_start).setEnabled(true);
    }

    /** A phase as "name goal" (time goals in minutes, distance goals in km). */
    private String describe(XSPORT_PhaseVO phase) {
        // Time goals are divided by 60 and distance goals by 1000f before formatting, so a
        // goalValue of 1800 shows as 30 and 5000 as 5.0; any other goal type shows only the name.
        String name = phase.name == null ? "" : phase.name;
        if (GoalType.TIME.isEquals(phase.goalType)) {
            return getString(R.string.run_course_prepare_phase_time, name, phase.goalValue / 60);
        } else if (GoalType.DISTANCE.isEquals(phase.goalType)) {
            return getString(R.string.run_course_prepare_phase_distance, name, phase.goalValue / 1000f);
        }
        return name;
    }

    /** Opens the running page with the course's phases as the run's task. */
    private void startRun() {
        if (taskData == null) {
            return;
        }
        // Each phase is copied field by field into the running model, and a null phase list
        // becomes an empty list rather than null.
        RunningTask task = new RunningTask();
        task.setTaskId(taskData.taskId);
        task.setTaskName(taskData.taskName);
        List<Phase> phases = new ArrayList<>();
        if (taskData.phases != null) {
            for (XSPORT_PhaseVO vo : taskData.phases) {
                Phase phase = new Phase();
                phase.setPhaseId(vo.phaseId);
                phase.setName(vo.name);
                phase.setGoalType(vo.goalType);
                phase.setGoalValue(vo.goalValue);
                phases.add(phase);
            }
        }
        task.setPhases(phases);
        RunMainContent content = new RunMainContent();
        // The task travels as JSON in taskModel, next to the fat-burn type code and the extra data
        // from the starting intent.
        content.runningType = RunningType.FAT_BURN.getCode();
        content.taskModel = GsonUtil.toJson(task);
        content.extraData = getIntent().getStringExtra(EXTRA_EXTRA_DATA);
        startActivity(RunSchemeDispatcher.buildRunningMainIntent(this, content.serialize()));
        // Finishing takes this screen off the back stack, so back from the running page does not
        // return here.
        finish();
    }
}
