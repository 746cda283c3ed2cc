/*
 * Turns the bound GPS signal state into a one-line tip under the run screen's GPS indicator. The
 * tip TextView is fetched once in the constructor and reused on every bind.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.widget.TextView;

import com.ixrovo.goodfit.run.model.GpsStateType;
import com.ixrovo.goodfit.run.runningmain.model.GpsSignalModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainGpsSignalView;

/**
 * 描述：     Gps信号P
 */
public class GpsSignalPresenter extends RunPresenter {

    private RunningMainGpsSignalView gpsView;

    private TextView stateTipText;

    public GpsSignalPresenter(IRunView view) {
        super(view);
        gpsView = (RunningMainGpsSignalView) view;

        // Cached once, so later binds only change its text.
        stateTipText = gpsView.getTextGpsStateTip();
    }

    public void bindGpsSignalModel(RunModel model) {
        if (model == null) {
            return;
        }
        GpsSignalModel gpsModel = (GpsSignalModel) model;
        // Checks run in order: none, then error, then weak. None and weak show the same
        // low-accuracy tip. Any value matching none of them shows the good-signal tip.
        if (GpsStateType.GPS_NONE.isEquals(gpsModel.signalState)) {
            stateTipText.setText("信号糟糕，数据准确度底");
        }else if (GpsStateType.GPS_ERROR.isEquals(gpsModel.signalState)) {
            stateTipText.setText("GPS可能未打开，请检查设置");
        }else if (GpsStateType.GPS_WEAK.isEquals(gpsModel.signalState)) {
            stateTipText.setText("信号糟糕，数据准确度底");
        } else {
            stateTipText.setText("信号良好，实时定位中…");
        }
    }
}
