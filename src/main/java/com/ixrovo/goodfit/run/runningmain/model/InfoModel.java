/*
 * Plain holder that the running page fills anew on each update and hands to InfoPresenter; its
 * fields are public and unchecked.
 */
package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

/**
 * Figures under the running page's target: pace (s/km), calories, time (s) and distance (m) of
 * the run, and the same of a fat-burn run's recovery part.
 */
public class InfoModel extends RunModel {
    public RunningType runningType;
    public GoalType goalType;
    public int pace;
    public int calorie;
    public int duration;
    public int distance;
    /**
     * On the running page these fat-burn fields get the same values as the main ones.
     */
    public GoalType fatBurnGoalType;
    public int fatBurnPace;
    public int fatBurnCalorie;
    public int fatBurnDuration;
    public int fatBurnDistance;
}
