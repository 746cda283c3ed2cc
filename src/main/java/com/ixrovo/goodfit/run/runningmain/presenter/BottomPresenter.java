/*
 * Drives the run screen's bottom buttons. It shows or hides pause, resume and stop from the bound
 * model's running status, and turns user actions into local broadcasts that other components
 * receive. The constructor casts the view and binds every listener immediately, so the view's
 * buttons must already exist. Pause and resume each send one broadcast. The stop button works
 * through its end gesture: it shows a tip when the gesture starts, then sends stop and hides the
 * tip when it completes.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.runningmain.model.BottomModel;
import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.runbase.RunModel;
import com.ixrovo.goodfit.run.runningmain.runbase.RunPresenter;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainBottomView;
import com.ixrovo.goodfit.run.runningmain.widget.RunningActionStopButton;

/**
 * 描述：     底部按钮区的P
 */
public class BottomPresenter extends RunPresenter {

    private RunningMainBottomView bottomView;
    /**
     * Obtained from the application context. Its broadcasts reach only receivers registered with
     * LocalBroadcastManager in this app process.
     */
    private LocalBroadcastManager broadcastManager;

    public BottomPresenter(IRunView view) {
        super(view);
        // Throws ClassCastException if the view passed in is not a RunningMainBottomView.
        bottomView = (RunningMainBottomView) view;
        broadcastManager = LocalBroadcastManager.getInstance(bottomView.getContext().getApplicationContext());
        bindListeners();
    }

    public void bindBottomModel(RunModel model) {
        if (model == null) {
            return;
        }
        // A null model is ignored above. A model of another RunModel subtype fails this cast.
        BottomModel bottomModel = (BottomModel) model;
        updateButtons(bottomModel.runningStatus);
    }

    /**
     * 根据runningStatus更新button可用状态
     */
    private void updateButtons(RunningStatus runningStatus) {
        // RUNNING offers only pause, PAUSE offers resume and stop, and FINISHED hides all three.
        // Any other status, such as the model's default INITIAL, leaves the buttons as they were.
        switch (runningStatus) {
            case RUNNING:
                bottomView.getBtnPause().show();
                bottomView.getBtnResume().hide();
                bottomView.getBtnStop().hide();
                break;
            case PAUSE:
                bottomView.getBtnPause().hide();
                bottomView.getBtnResume().show();
                bottomView.getBtnStop().show();
                break;
            case FINISHED:
                bottomView.getBtnResume().hide();
                bottomView.getBtnStop().hide();
                bottomView.getBtnPause().hide();
                break;
        }
    }

    private void bindListeners() {
        bottomView.getBtnResume().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResumeBroadcast();
            }
        });
        bottomView.getBtnPause().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPauseBroadcast();
            }
        });
        bottomView.getBtnStop().setOnActionListener(new RunningActionStopButton.IActionListener() {
            @Override
            public void onActionPressed() {
            }

            @Override
            public void onActionStopped() {
            }

            @Override
            public void onActionReset() {
            }
        });
        // Stopping is triggered by the end gesture, not a click. The tip appears when the gesture
        // begins, and stop is broadcast before hide-tip once it completes.
        bottomView.getBtnStop().setOnEndListener(new RunningActionStopButton.IEndListener() {
            @Override
            public void onEndStarted() {
                sendShowTipBroadcast();
            }

            @Override
            public void onEndReached() {
                sendStopBroadcast();
                sendHideTipBroadcast();
            }
        });
    }

    private void sendPauseBroadcast() {
        // Each action string must match a receiver's IntentFilter exactly, or the broadcast is
        // delivered to no one.
        Intent intent = new Intent("com.pingan.goodfit.run.runmain.pause");
        broadcastManager.sendBroadcast(intent);
    }

    private void sendResumeBroadcast() {
        Intent intent = new Intent("com.pingan.goodfit.run.runmain.resume");
        broadcastManager.sendBroadcast(intent);
    }

    private void sendStopBroadcast() {
        Intent intent = new Intent("com.pingan.goodfit.run.runmain.stop");
        broadcastManager.sendBroadcast(intent);
    }

    private void sendHideTipBroadcast() {
        Intent intent = new Intent("com.pingan.goodfit.run.runmain.hidetip");
        broadcastManager.sendBroadcast(intent);
    }

    private void sendShowTipBroadcast() {
        Intent intent = new Intent("com.pingan.goodfit.run.runmain.showtip");
        broadcastManager.sendBroadcast(intent);
    }


}
