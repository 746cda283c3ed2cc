package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

/**
 * 描述：     Progress
 */
public class TopProgressModel extends RunModel {
    /**
     * 跑步类型
     */
    public RunningType runningType;

    /**
     * 进度值
     */
    public int progress;
    /**
     * 进度条的分割轴数目
     */
    public int verticalDividers;
    /**
     * 目标类型
     */
    public GoalType goalType;
}
