/*
 * Updates the run screen's top progress bar from the bound model. Outdoor casual runs have no
 * goal, so they skip the update. Every other combination makes the bar visible and sets its
 * progress. Only fat-burn runs also set the number of vertical dividers.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.view.View;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.model.TopProgressModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopProgressView;

public class TopProgressPresenter extends RunPresenter {
    private RunningMainTopProgressView progressView;
    private TopProgressModel model;

    public TopProgressPresenter(IRunView view) {
        super(view);
        progressView = (RunningMainTopProgressView) view;
    }

    public void bindTopProgressModel(RunModel model) {
        if (model == null) {
            return;
        }
        this.model = (TopProgressModel) model;
        // Outdoor casual runs leave the bar untouched. This method never hides the bar, so it
        // keeps whatever visibility it already had.
        if (RunningType.OUTDOOR.isEquals(this.model.runningType)
                && GoalType.CASUAL.isEquals(this.model.goalType)) {
            // 户外休闲跑不更新进度条
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(this.model.progress);
            // Divider count is applied only for fat-burn runs. Outdoor goal runs keep the bar's
            // existing dividers.
            if (RunningType.FAT_BURN.isEquals(this.model.runningType)) {
                progressView.setVerticalDividers(this.model.verticalDividers);
            }
        }
    }
}
