/*
 * Holds the state the run screen's bottom buttons are bound from: the run type and the running
 * status that picks which buttons are shown.
 */
package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

public class BottomModel extends RunModel {

    /**
     * 跑步的种类
     */
    public RunningType runningType;
    /**
     * 跑步的状态
     */
    public RunningStatus runningStatus;

    /**
     * A new model describes an outdoor run that has not started yet.
     */
    public BottomModel() {
        runningType = RunningType.OUTDOOR;
        runningStatus = RunningStatus.INITIAL;
    }
}
