/*
 * Top bar with a title and a status text, both looked up by id after inflation and handed out
 * through getters for callers to set.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.iwear.R;

public class RunningMainTopBarView extends RelativeLayout implements IRunView {

    private TextView titleTv;
    private TextView statusTv;

    public RunningMainTopBarView(Context context) {
        super(context);
    }

    public RunningMainTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getStatusTv() {
        return statusTv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // Both fields stay null if the view is created in code, since onFinishInflate runs only
        // after XML inflation.
        titleTv = (TextView) findViewById(R.id.top_title);
        statusTv = (TextView) findViewById(R.id.top_status);

    }

    public View getView() {
        return this;
    }
}
