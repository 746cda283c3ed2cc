/*
 * Fills the run screen's top target area: a target label, target value and unit, and a current
 * value and unit. The content depends on the bound model's run type, its goal type and, for
 * fat-burn runs, whether the goal is reached. Outdoor runs show current progress against a fixed
 * goal. Fat-burn runs show the segment label with its target and current value until the goal is
 * reached, then only the value past the goal. Visibility set in one branch carries into later
 * binds, because only some branches set views back to VISIBLE.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.model.TopTargetModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopTargetView;
import com.ixrovo.goodfit.run.runningmain.widget.RunningFontTextView;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;

/**
 * 描述：     顶部目标区P
 */
public class TopTargetPresenter extends RunPresenter {
    private RunningMainTopTargetView targetView;
    private TopTargetModel model;
    private TextView targetLabel;
    private TextView targetValueText;
    private TextView targetUnitText;

    /**
     * Typed as RunningFontTextView rather than TextView, unlike the other four views.
     */
    private RunningFontTextView currentValueText;

    private TextView currentUnitText;

    public TopTargetPresenter(IRunView view) {
        super(view);
        targetView = (RunningMainTopTargetView) view;
        targetLabel = targetView.getTextTargetLabel();
        targetValueText = targetView.getTextTargetValue();
        targetUnitText = targetView.getTextTargetUnit();
        currentValueText = targetView.getTextCurrentValue();
        currentUnitText = targetView.getTextCurrentUnit();
    }

    public void bindTopTargetModel(RunModel model) {
        if (model == null) {
            return;
        }
        this.model = (TopTargetModel) model;
        // A run type other than OUTDOOR or FAT_BURN, or a goal type with no case, leaves all five
        // views as they were.
        switch (this.model.runningType) {
            case OUTDOOR:
                switch (this.model.goalType) {
                    case CASUAL:
                        // A casual run has no target. The target row is hidden but keeps its
                        // layout space, and only the current distance in km is shown.
                        targetLabel.setVisibility(View.INVISIBLE);
                        targetValueText.setVisibility(View.INVISIBLE);
                        targetUnitText.setVisibility(View.INVISIBLE);
                        currentValueText.setText(RunningUtils.formatDistanceKm(this.model.currentDistanceValue));
                        currentUnitText.setText(R.string.km_cn);
                        break;
                    // For a time goal, both the target and the current value are formatted
                    // durations.
                    case TIME:
                        targetLabel.setText(R.string.running_target);
                        targetValueText.setText(RunningUtils.formatDuration(this.model.targetValue));
                        // Formatted durations need no unit, so both unit views are removed from
                        // layout with GONE.
                        targetUnitText.setVisibility(View.GONE);
                        currentValueText.setText(RunningUtils.formatDuration(this.model.currentTimeValue));
                        currentUnitText.setVisibility(View.GONE);
                        break;
                    // For a distance goal, the target and current values are both shown in km with
                    // their unit text.
                    case DISTANCE:
                        targetLabel.setText(R.string.running_target);
                        targetValueText.setText(RunningUtils.formatDistanceKm(this.model.targetValue));
                        targetUnitText.setText(R.string.km_cn);
                        currentValueText.setText(RunningUtils.formatDistanceKm(this.model.currentDistanceValue));
                        currentUnitText.setText(R.string.km_cn);
                        break;
                }
                break;
            case FAT_BURN:
                // Once the goal is reached, the target row is hidden. The current slot then shows
                // fatBurnTime or fatBurnDistance instead of the remaining fields.
                if (this.model.goalReached) {
                    targetLabel.setVisibility(View.INVISIBLE);
                    targetValueText.setVisibility(View.INVISIBLE);
                    targetUnitText.setVisibility(View.INVISIBLE);

                    switch (this.model.fatBurnGoalType) {
                        case TIME:
                            currentValueText.setText(RunningUtils.formatDuration(this.model.fatBurnTime));
                            currentUnitText.setVisibility(View.GONE);
                            break;
                        case DISTANCE:
                            currentValueText.setText(RunningUtils.formatDistanceKm(this.model.fatBurnDistance));
                            // Made visible again because a time bind may have set it to GONE.
                            currentUnitText.setVisibility(View.VISIBLE);
                            currentUnitText.setText(R.string.km_cn);
                            break;
                    }
                } else {
                    // Before the goal is reached, remainingBase is the segment's target and
                    // remainingTime or remainingDistance is how far the run has got.
                    switch (this.model.fatBurnGoalType) {
                        case TIME:
                            targetLabel.setText(this.model.label);
                            targetValueText.setText(RunningUtils.formatDuration(this.model.remainingBase));
                            targetUnitText.setVisibility(View.GONE);
                            currentValueText.setText(RunningUtils.formatDuration(this.model.remainingTime));
                            currentUnitText.setVisibility(View.GONE);
                            break;
                        case DISTANCE:
                            // Heading is the model's label followed by the running_remain string.
                            // The default empty label yields only that string.
                            targetLabel.setText(this.model.label + targetLabel.getContext().getString(R.string.running_remain));

                            // Remaining distance is base minus current, floored at zero. For
                            // example, base 3000 and current 1200 give 1800.
                            int distance = clampedDifference(this.model.remainingBase, this.model.remainingDistance);

                            // target (距离) left value
                            targetValueText.setVisibility(View.VISIBLE);
                            targetUnitText.setVisibility(View.VISIBLE);
                            // The target views are set visible because the goal-reached branch
                            // hides them. Below 1000, the raw number is shown with the metre unit;
                            // from 1000 up it is formatted in km. For example, base 1500 and
                            // current 800 show 700 metres, and base 1000 and current 1200 clamp to
                            // 0 metres.
                            if (distance < 1000) {
                                targetValueText.setText(String.valueOf(distance));
                                targetUnitText.setText(R.string.meter_cn);
                            } else {
                                targetValueText.setText(RunningUtils.formatDistanceKm(distance));
                                targetUnitText.setText(R.string.km_cn);
                            }

                            // current (距离) right value
                            currentValueText.setText(RunningUtils.formatDistanceKm(this.model.remainingDistance));
                            // Set visible because a time bind may have hidden it with GONE.
                            currentUnitText.setVisibility(View.VISIBLE);
                            currentUnitText.setText(R.string.km_cn);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Returns left minus right, or 0 when that is negative. For example, (3000, 1200) gives 1800
     * and (500, 700) gives 0.
     */
    private int clampedDifference(int left, int right) {
        int difference = left - right;
        if (difference < 0) {
            difference = 0;
        }
        return difference;
    }
}
