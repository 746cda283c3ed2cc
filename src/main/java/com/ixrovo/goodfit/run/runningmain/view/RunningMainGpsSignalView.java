/*
 * Holds the GPS status tip text, finds it by id after inflation and exposes it through a getter
 * for callers to update.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.iwear.R;

public class RunningMainGpsSignalView extends RelativeLayout implements IRunView {

    private TextView textGpsStateTip;

    public RunningMainGpsSignalView(Context context) {
        super(context);
    }

    public RunningMainGpsSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainGpsSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTextGpsStateTip() {
        return textGpsStateTip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // findViewById returns null when no child has this id, and the getter then returns null
        // too.
        textGpsStateTip = (TextView) findViewById(R.id.text_gps_state_tip);
    }

    public View getView() {
        return this;
    }

}
