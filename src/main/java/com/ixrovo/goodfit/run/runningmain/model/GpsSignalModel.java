/*
 * Carries the GPS signal state value that GpsSignalPresenter maps to a tip text.
 */
package com.ixrovo.goodfit.run.runningmain.model;

import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;

public class GpsSignalModel extends RunModel {
    /**
     * GPS信号状态
     *
     *
     * @see com.ixrovo.goodfit.run.model.GpsStateType
     */
    public int signalState;

    public GpsSignalModel() {
        signalState = -1;
    }
}
