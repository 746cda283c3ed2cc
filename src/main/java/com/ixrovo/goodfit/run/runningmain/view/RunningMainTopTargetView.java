/*
 * Target panel showing a target label, value and unit beside the current value and its unit, all
 * looked up by id once inflation finishes. Callers fill these views through the getters, and the
 * view itself keeps no run data. Every getter returns null until onFinishInflate has run.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.widget.RunningFontTextView;
import com.ixrovo.iwear.R;

public class RunningMainTopTargetView extends RelativeLayout implements IRunView {
    private TextView textTargetLabel;
    private TextView textTargetValue;
    private TextView textTargetUnit;
    private RunningFontTextView textCurrentValue;
    private TextView textCurrentUnit;

    public RunningMainTopTargetView(Context context) {
        super(context);
    }

    public RunningMainTopTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainTopTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTextTargetLabel() {
        return textTargetLabel;
    }

    public TextView getTextTargetValue() {
        return textTargetValue;
    }

    public TextView getTextTargetUnit() {
        return textTargetUnit;
    }

    /**
     * Typed as RunningFontTextView rather than TextView, so callers get that class directly.
     */
    public RunningFontTextView getTextCurrentValue() {
        return textCurrentValue;
    }

    public TextView getTextCurrentUnit() {
        return textCurrentUnit;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        textTargetLabel = (TextView) findViewById(R.id.text_target_label);
        textTargetValue = (TextView) findViewById(R.id.text_target_value);
        textTargetUnit = (TextView) findViewById(R.id.text_target_unit);
        // The cast requires the layout's text_current_value view to be a RunningFontTextView; any
        // other class throws ClassCastException during inflation.
        textCurrentValue = (RunningFontTextView) findViewById(R.id.text_current_value);
        textCurrentUnit = (TextView) findViewById(R.id.text_current_unit);

    }

    public View getView() {
        return this;
    }

}
