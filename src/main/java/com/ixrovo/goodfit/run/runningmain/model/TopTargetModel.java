/*
 * Carries the values TopTargetPresenter shows in the top target area. Outdoor runs use the goal
 * type with the current distance, time and target values. Fat-burn runs switch on goalReached.
 * Before the goal is reached, they use the remaining fields with the label. Afterwards they use
 * fatBurnTime or fatBurnDistance.
 */
package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

public class TopTargetModel extends RunModel {
    /**
     * 户外 or 恢复跑
     */
    public RunningType runningType;

    /**
     * 休闲跑 or 距离跑 or 时间跑
     */
    public GoalType goalType;

    /**
     * 跑步的状态
     */
    public RunningStatus runningStatus;

    /**
     * 当前距离值
     */
    public int currentDistanceValue;
    /**
     * 当前时间值
     */
    public int currentTimeValue;
    /**
     * 目标值
     */
    public int targetValue;

    /**
     * 是否达到目标值
     */
    public boolean goalReached;

    /**
     * 恢复跑目标完成后的时间值
     */
    public int fatBurnTime;

    /**
     * 恢复跑目标完成后的距离值
     */
    public int fatBurnDistance;

    /**
     * 恢复跑目标类型
     */
    public GoalType fatBurnGoalType;

    /**
     * 恢复跑目标值
     */
    public int remainingBase;

    /**
     * 恢复跑当前时间
     */
    public int remainingTime;

    /**
     * 恢复跑当前距离
     */
    public int remainingDistance;

    /**
     * 标签（热身跑，健走，快跑，恢复跑）
     */
    public String label;


    /**
     * Defaults to an outdoor casual run in progress with its goal not reached. label starts as an
     * empty string, so the fat-burn distance heading shows only the appended running_remain text
     * until a label is set.
     */
    public TopTargetModel() {
        runningType = RunningType.OUTDOOR;
        goalType = GoalType.CASUAL;
        runningStatus = RunningStatus.RUNNING;
        goalReached = false;

        fatBurnGoalType = GoalType.TIME;
        label = "";
    }
}
