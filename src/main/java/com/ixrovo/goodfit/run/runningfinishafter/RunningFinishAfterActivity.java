/*
 * Shows the result of a finished course run. createIntent puts the exercise id into the intent,
 * and onCreate reads it back and asks the API service for the run task result. showResult then
 * fills the title and three section views with it. The Done button only closes the page.
 */
package com.ixrovo.goodfit.run.runningfinishafter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.ixrovo.goodfit.run.runningfinishafter.api.RunningFinishApiService;
import com.ixrovo.goodfit.run.runningfinishafter.widget.RunAfterFoodGuideView;
import com.ixrovo.goodfit.run.runningfinishafter.widget.RunAfterPrivateCourseView;
import com.ixrovo.goodfit.run.runningfinishafter.widget.RunAfterSuggestView;
import com.ixrovo.iwear.R;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

/**
 * After a course run (gofit://run/run_finish_after): the run task's result for the exercise
 * (xsport.getRunTaskResult) with the suggestion, food guide and recommended course.
 */
public class RunningFinishAfterActivity extends Activity {

    private static final String EXTRA_EXERCISE_ID = "exercise_id";

    /**
     * The only shown way to pass the id; a page started without it makes the fetch with a null id.
     */
    public static Intent createIntent(Context context, String exerciseId) {
        return new Intent(context, RunningFinishAfterActivity.class).putExtra(EXTRA_EXERCISE_ID, exerciseId);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_finish_after);
        findViewById(R.id.tv_finish_after_done).setOnClickListener(v -> finish());
        // The subscription is not kept, hence the CheckResult suppression. Errors only print their
        // stack trace and leave the page without data.
        RunningFinishApiService.fetchRunTaskResult(getIntent().getStringExtra(EXTRA_EXERCISE_ID))
                .compose(RxApiResponseHelper.handleResponse(getApplicationContext()))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(this::showResult, Throwable::printStackTrace);
    }

    private void showResult(RunTaskResult result) {
        ((TextView) findViewById(R.id.tv_finish_after_title)).setText(
                getString(R.string.run_finish_after_count, result.finishCourseName == null ? "" : result.finishCourseName, result.finishCount));
        ((RunAfterSuggestView) findViewById(R.id.view_finish_after_suggest)).setData(result);
        ((RunAfterFoodGuideView) findViewById(R.id.view_finish_after_food)).setData(result);
        ((RunAfterPrivateCourseView) findViewById(R.id.view_finish_after_course)).setData(result);
    }
}
