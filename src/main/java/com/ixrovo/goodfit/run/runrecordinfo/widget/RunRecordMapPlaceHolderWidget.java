/*
 * Inflates a placeholder layout holding a play-trace button, which starts hidden. Tapping the
 * button, guarded against double taps by NoDoubleClickListener, sends a local broadcast asking for
 * the map trace to be played and then calls setPlayBtnVisible with GONE. setData ignores the
 * record it is given.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

public class RunRecordMapPlaceHolderWidget extends LinearLayout implements IRunInfoWidget {

    private ImageView playTraceImage = null;

    public RunRecordMapPlaceHolderWidget(Context context) {
        this(context, null, 0);
    }

    public RunRecordMapPlaceHolderWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordMapPlaceHolderWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout as a child of this LinearLayout, so
        // the returned view is this widget itself.
        View view = inflater.inflate(R.layout.view_run_record_map_place_holder, this);
        playTraceImage = (ImageView) view.findViewById(R.id.iv_play_map_trace);
        playTraceImage.setVisibility(GONE);

        playTraceImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.goodfit.action.ACTION_PLAY_MAP_TRACE"));
                setPlayBtnVisible(GONE);
            }
        });
    }

    @Override
    public void setData(RunRecordInfo data) {

    }

    public void setPlayBtnVisible(int visibility){
    }
}
