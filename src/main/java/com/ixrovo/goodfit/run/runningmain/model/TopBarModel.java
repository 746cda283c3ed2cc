/*
 * Carries what the run screen's top bar needs: run type, running status, goal type and an optional
 * run title. TopBarPresenter reads the title only for fat-burn runs.
 */
package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

public class TopBarModel extends RunModel {

    /**
     * 跑步类型
     */
    public RunningType runningType;
    /**
     * 跑步状态
     */
    public RunningStatus runningStatus;
    /**
     * 目标类型
     */
    public GoalType goalType;
    /**
     * 跑步名称
     */
    public String title;

    /**
     * Defaults to an outdoor casual run already in progress. The title stays null, so a fat-burn
     * bind falls back to the presenter's default title.
     */
    public TopBarModel() {
        runningType = RunningType.OUTDOOR;
        runningStatus = RunningStatus.RUNNING;
        goalType = GoalType.CASUAL;
    }
}
