/*
 * Progress strip for the running screen that stacks a ProgressBar with a SelfbarBgView that draws
 * block dividers. setProgress only moves the bar forward. setVerticalDividers passes the block
 * count on to the divider view.
 */
package com.ixrovo.goodfit.run.runningmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixrovo.goodfit.run.runningmain.runbase.IRunView;
import com.ixrovo.goodfit.run.runningmain.tips.SelfbarBgView;
import com.ixrovo.iwear.R;

public final class RunningMainTopProgressView extends FrameLayout implements IRunView {
    private ProgressBar progressBar;
    private SelfbarBgView selfbarBg;

    public RunningMainTopProgressView(Context context) {
        super(context);
    }

    public RunningMainTopProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningMainTopProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_running_main);
        selfbarBg = (SelfbarBgView) findViewById(R.id.selfBarBg);
    }

    public void setProgress(int progress) {
        // Values lower than or equal to the current one are ignored, so progress never goes back;
        // at 40, setProgress(30) leaves 40, while setProgress(55) shows 55. The null check covers
        // calls made before inflation.
        if (progressBar != null && progress > progressBar.getProgress()) {
            progressBar.setProgress(progress);
        }
    }

    public void setVerticalDividers(int num) {
        // num blocks means num-1 divider lines, and 1 or fewer shows none.
        if (selfbarBg != null) {
            selfbarBg.setBlockNum(num);
        }
    }

    public View getView() {
        return this;
    }
}
