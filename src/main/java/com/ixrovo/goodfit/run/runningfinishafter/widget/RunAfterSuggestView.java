/*
 * Shows a post-run reminder card filled from a RunTaskResult: a link title built from a string
 * template, the suggestion text, and a tap target that opens suggestUrl through JkSchemeUtil. The
 * layout is inflated once and its views cached; setData hides the card only when data is null and
 * otherwise shows it, filling whichever fields are non-empty.
 */
package com.ixrovo.goodfit.run.runningfinishafter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;

/**
 * 跑后提醒
 */
public class RunAfterSuggestView extends LinearLayout {
    private Context context;
    private View contentView;
    private View suggestLayout;
    private TextView suggestTitle;
    private TextView suggestDesc;
    private RunTaskResult data;
    public RunAfterSuggestView(Context context) {
        this(context, null);
    }

    public RunAfterSuggestView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunAfterSuggestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without attaching so that addView adds it once; the three lookups may be null
        // if the layout lacks an id, hence the checks in setData.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_widget_run_after_suggestion,this,false);
        suggestLayout = contentView.findViewById(R.id.ll_suggestUrl);
        suggestTitle = contentView.findViewById(R.id.suggestUrlTitle);
        suggestDesc = contentView.findViewById(R.id.suggestDesc);
        addView(contentView);
    }
    public void setData(RunTaskResult data){
        this.data = data;
        // Only null data hides the card; data with every field empty still shows it with the
        // layout's default texts.
        if(data == null){
            this.setVisibility(GONE);
            return;
        }
        if(suggestTitle != null && !TextUtils.isEmpty(data.suggestUrlTitle)){
            // The title is substituted into the run_after_suggest_url_title template with
            // String.format, so the template must contain exactly the placeholder the title fills.
            suggestTitle.setText(String.format(context.getString(R.string.run_after_suggest_url_title),data.suggestUrlTitle));
        }
        if(suggestDesc != null && !TextUtils.isEmpty(data.suggest)){
            suggestDesc.setText(data.suggest);
        }
        // The click target is the ll_suggestUrl container, and it is wired only when a URL exists;
        // an earlier listener survives a later empty URL.
        if(suggestLayout != null && !TextUtils.isEmpty(data.suggestUrl)){
            suggestLayout.setOnClickListener(v -> JkSchemeUtil.resolveScheme(context,null,data.suggestUrl));
        }
        this.setVisibility(VISIBLE);
        invalidate();
    }
}
