/*
 * Bottom bar of the running screen holding the pause, resume and stop buttons, which it looks up
 * by id once inflation finishes. Callers reach the buttons only through the getters. These return
 * null before onFinishInflate runs, or when the view is built in code without its children.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.widget.RunningActionButton;
import com.ixrovo.goodfit.run.runningmain.widget.RunningActionStopButton;
import com.ixrovo.iwear.R;

public class RunningMainBottomView extends RelativeLayout implements IRunView {
    private RunningActionButton btnPause;
    private RunningActionButton btnResume;
    private RunningActionStopButton btnStop;

    public RunningMainBottomView(Context context) {
        super(context);
    }

    public RunningMainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RunningActionButton getBtnPause() {
        return btnPause;
    }

    public RunningActionButton getBtnResume() {
        return btnResume;
    }

    public RunningActionStopButton getBtnStop() {
        return btnStop;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // The casts require the views with these ids to be those button classes; any other class
        // throws ClassCastException.
        btnPause = (RunningActionButton) findViewById(R.id.btn_pause);
        btnResume = (RunningActionButton) findViewById(R.id.btn_resume);
        btnStop = (RunningActionStopButton) findViewById(R.id.btn_stop);

    }

    /**
     * Returns this same instance as a plain View.
     */
    public View getView() {
        return this;
    }
}
