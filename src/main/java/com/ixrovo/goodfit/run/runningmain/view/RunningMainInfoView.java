/*
 * Row of run statistics: a value text on the left, in the middle and on the right, plus a middle
 * label, all found by id when inflation finishes. The view keeps no data of its own, and callers
 * write the numbers through the getters.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.iwear.R;

public class RunningMainInfoView extends LinearLayout implements IRunView {

    private TextView textLeftValue;
    private TextView textMiddleValue;
    private TextView textRightValue;
    private TextView textMiddleLabel;

    public RunningMainInfoView(Context context) {
        super(context);
    }

    public RunningMainInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTextLeftValue() {
        return textLeftValue;
    }

    public TextView getTextMiddleValue() {
        return textMiddleValue;
    }

    public TextView getTextRightValue() {
        return textRightValue;
    }

    public TextView getTextMiddleLabel() {
        return textMiddleLabel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // These lookups run once, from onFinishInflate; until then, or if the view is built in
        // code, every getter returns null.
        textMiddleValue = (TextView) findViewById(R.id.text_middle_value);
        textLeftValue = (TextView) findViewById(R.id.text_left_value);
        textRightValue = (TextView) findViewById(R.id.text_right_value);
        textMiddleLabel = (TextView) findViewById(R.id.text_middle_label);

    }

    /**
     * Returns this same instance, so callers can handle it as a plain View.
     */
    public View getView() {
        return this;
    }
}
