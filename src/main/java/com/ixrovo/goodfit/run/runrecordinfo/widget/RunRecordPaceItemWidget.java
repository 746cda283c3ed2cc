/*
 * Renders one split row: its number, its formatted pace, a fastest flag and a bar whose width
 * grows with the pace value. bindData fills the row and resets the background to transparent.
 * setIsFastest, which the container calls afterwards, shows the flag and switches to the
 * highlighted background. The order matters, because a later bindData would undo the highlight.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;

public class RunRecordPaceItemWidget extends RelativeLayout {
    private RelativeLayout rootLayout = null;
    private TextView paceNoText = null;
    private TextView paceContentText = null;
    private TextView fastFlagText = null;
    private RelativeLayout processContainer = null;

    public RunRecordPaceItemWidget(Context context) {
        this(context, null, 0);
    }

    public RunRecordPaceItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordPaceItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_run_record_pace_item_layout, this, true);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_id);
        paceNoText = (TextView) rootLayout.findViewById(R.id.tv_pace_no_id);
        paceContentText = (TextView) rootLayout.findViewById(R.id.tv_pace_content_id);
        fastFlagText = (TextView) rootLayout.findViewById(R.id.tv_pace_fast_flag_id);
        processContainer = (RelativeLayout) rootLayout.findViewById(R.id.rl_pace_process_container_id);
    }

    public void bindData(CrossKmPoint data, boolean isFastest, boolean isLastPace ){
        if (data == null){
            setVisibility(GONE);
            return;
        }
        String prefix = "";
        // The "<" prefix marks a final split whose distance is under 1000, e.g. a last point
        // numbered 3 with distance 600 shows "<3".
        if (isLastPace && data.getDistance() < 1000){
            prefix = "<";
        }
        String paceNoStr = prefix + data.getKmNO();
        paceNoText.setText(paceNoStr);
        String paceContentStr = RunningUtils.formatPace(data.getKmPace());
        paceContentText.setText(paceContentStr);
        fastFlagText.setVisibility(isFastest ? VISIBLE : GONE);
        rootLayout.setBackgroundResource(R.color.transparent);

        ViewGroup.LayoutParams layoutParams = processContainer.getLayoutParams();
        // The width is set only when the container already has layout params from the inflated
        // layout.
        if (layoutParams != null){
            layoutParams.width = calcBarWidth(data.getKmPace());
            processContainer.setLayoutParams(layoutParams);
        }
    }

    public void setIsFastest(boolean isFastest){
        fastFlagText.setVisibility(isFastest ? VISIBLE : GONE);
        rootLayout.setBackgroundResource(R.drawable.bg_run_record_pace_item);
    }

    private int calcBarWidth(int paceInSec){
        // Usable width is the screen width minus two outer margins, two list margins and the row's
        // right padding.
        int fullWidth = getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.run_record_left_right_margins) * 2 -
                2 * getResources().getDimensionPixelSize(R.dimen.run_record_rv_margins_left_right) -
                getResources().getDimensionPixelSize(R.dimen.run_record_pace_item_right_padding);;
        int minProcessBarWidth = getResources().getDimensionPixelOffset(R.dimen.run_record_pace_process_bar_min_width);
        // Pace is in seconds, and 720 s (12:00) and 256 s (4:16) bound the scale; paces outside it
        // are clamped to the minimum or full width.
        int maxPace = 12 * 60;
        int minPace = 4 * 60 + 16;
        if (paceInSec <= minPace){
            return minProcessBarWidth;
        }else if (paceInSec >= maxPace){
            return fullWidth;
        }
        // Linear interpolation that multiplies before dividing to keep integer precision, e.g.
        // fullWidth 1000, minimum 100, pace 488: 900*232/464+100 = 550.
        int currentWidth = (fullWidth - minProcessBarWidth) * (paceInSec - minPace) / (maxPace - minPace) + minProcessBarWidth;
        return currentWidth;
    }

    protected int getScreenWidth(){
        // Uses the display width in pixels from resources, not the parent's measured width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
