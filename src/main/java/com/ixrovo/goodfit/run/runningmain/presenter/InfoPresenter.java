/*
 * Fills the run screen's three info slots (left, middle and right values, plus the middle label)
 * from the bound model. Outdoor runs read pace, calorie, duration and distance. Fat-burn runs read
 * the fatBurn-prefixed fields. The middle slot shows whichever of time or distance the goal does
 * not track. Each bind keeps the model in a field and rewrites the cached TextViews.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.model.InfoModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainInfoView;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;

/**
 * 描述：     底部信息P
 */
public class InfoPresenter extends RunPresenter {

    private RunningMainInfoView infoView;
    /**
     * Holds the model from the most recent bind.
     */
    private InfoModel model;

    private TextView middleLabel;
    private TextView leftValue;
    private TextView middleValue;
    private TextView rightValue;

    public InfoPresenter(IRunView view) {
        super(view);
        infoView = (RunningMainInfoView) view;
        middleLabel = infoView.getTextMiddleLabel();
        leftValue = infoView.getTextLeftValue();
        middleValue = infoView.getTextMiddleValue();
        rightValue = infoView.getTextRightValue();
    }

    public void bindInfoModel(RunModel model) {
        if (model == null) {
            return;
        }
        this.model = (InfoModel) model;

        // Outdoor and fat-burn runs fill the same slots from different field sets. Any other run
        // type leaves every slot unchanged.
        switch (this.model.runningType) {
            case OUTDOOR:
                // A pace of zero or less shows a dash instead of being formatted.
                if (this.model.pace <= 0) {
                    leftValue.setText("--");
                } else {
                    leftValue.setText(RunningUtils.formatPaceOrDash(this.model.pace));
                }
                // Calories are shown as a plain integer when positive, or a dash when zero or
                // negative.
                if (this.model.calorie <= 0) {
                    rightValue.setText("--");
                } else {
                    rightValue.setText(String.valueOf(this.model.calorie));
                }
                // Casual and distance goals show elapsed time in the middle. A time goal shows
                // distance in km, since time is already the target.
                switch (this.model.goalType) {
                    case CASUAL:
                    case DISTANCE:
                        middleLabel.setText(R.string.running_time);
                        middleValue.setText(RunningUtils.formatDuration(this.model.duration));
                        break;
                    case TIME:
                        middleLabel.setText(R.string.km_cn);
                        middleValue.setText(RunningUtils.formatDistanceKm(this.model.distance));
                        break;
                }
                break;
            case FAT_BURN:
                if (this.model.fatBurnPace <= 0) {
                    leftValue.setText("--");
                } else {
                    leftValue.setText(RunningUtils.formatPaceOrDash(this.model.fatBurnPace));
                }
                if (this.model.fatBurnCalorie <= 0) {
                    rightValue.setText("--");
                } else {
                    rightValue.setText(String.valueOf(this.model.fatBurnCalorie));
                }
                // Only DISTANCE and TIME are handled here. A fat-burn goal type of CASUAL leaves
                // the middle label and value as the previous bind set them.
                switch (this.model.fatBurnGoalType) {
                    case DISTANCE:
                        middleLabel.setText(R.string.running_time);
                        middleValue.setText(RunningUtils.formatDuration(this.model.fatBurnDuration));
                        break;
                    case TIME:
                        middleLabel.setText(R.string.km_cn);
                        middleValue.setText(RunningUtils.formatDistanceKm(this.model.fatBurnDistance));
                        break;
                }
                break;
        }
    }
}
