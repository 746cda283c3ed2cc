/*
 * Shows a fixed food-guide card after a run and, once given a RunTaskResult with a non-empty
 * foodGuidesUrl, makes the whole card open that URL through JkSchemeUtil when tapped.
 */
package com.ixrovo.goodfit.run.runningfinishafter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;

public class RunAfterFoodGuideView extends LinearLayout {
    private RunTaskResult data;
    private View contentView;
    private Context context;
    public RunAfterFoodGuideView(Context context) {
        this(context, null);
    }

    public RunAfterFoodGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunAfterFoodGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with attachToRoot false so that addView below adds it exactly
        // once as this LinearLayout's only child.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_widget_food_guide,this,false);
        addView(contentView);
    }
    public void setData(RunTaskResult data){
        this.data = data;
        // Null data or an empty URL returns early without hiding the view or clearing a listener
        // set by an earlier call, so the card stays visible and keeps any earlier click target.
        if(data == null || TextUtils.isEmpty(data.foodGuidesUrl)) return;
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the data passed to this call, not whatever the field holds at
                // click time.
                JkSchemeUtil.resolveScheme(context,null,data.foodGuidesUrl);
            }
        });
    }
}
