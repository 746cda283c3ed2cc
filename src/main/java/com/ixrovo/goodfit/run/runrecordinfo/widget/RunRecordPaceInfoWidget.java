/*
 * Shows one row per kilometre split of a run and reuses row widgets between binds. setData hides
 * the whole module unless the run is longer than 1000 m and has at least two split points.
 * Otherwise it sorts the splits, binds each one to a RunRecordPaceItemWidget and marks the row
 * with the smallest pace value as fastest. paceItems keeps the rows from the latest bind so the
 * next call can reuse them by index.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *设置1000米一配速模块
 */
public class RunRecordPaceInfoWidget extends LinearLayout implements IRunInfoWidget {
    private LinearLayout rootLayout = null;
    private LinearLayout paceListContainer = null;

    private List<RunRecordPaceItemWidget> paceItems = new ArrayList<>();

    public RunRecordPaceInfoWidget(Context context) {
        this(context, null, 0);
    }

    public RunRecordPaceInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordPaceInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_run_record_info_pace_layout, this);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_id);
        paceListContainer = (LinearLayout) itemView.findViewById(R.id.ll_pace_list_container_id);
    }

    @Override
    public void setData(RunRecordInfo data) {
        if (data == null || data.runData == null ||
                data.runData.getDistance() <= 1000 || data.runData.getCrossKmPoints() == null || data.runData.getCrossKmPoints().size() < 2
                ){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Removing the old rows first detaches the reused widgets; adding a view that still has a
        // parent throws IllegalStateException.
        paceListContainer.removeAllViews();

        List<CrossKmPoint> kmPaceList = data.runData.getCrossKmPoints();
        // Sorts the returned list in place by CrossKmPoint's natural ordering.
        Collections.sort(kmPaceList);

        long containerSize = paceItems.size();
        List<RunRecordPaceItemWidget> paceItemList = new ArrayList<RunRecordPaceItemWidget>();
        RunRecordPaceItemWidget paceItem;
        int maxPace = kmPaceList.get(0).getKmPace();
        int maxPacePosition = 0;
        for (int i = 0, size = kmPaceList.size(); i < size; i++){
            // A smaller kmPace is a faster split. The strict comparison keeps the first of equal
            // values, e.g. paces 360, 330, 330 give position 1.
            if (maxPace > kmPaceList.get(i).getKmPace()){
                maxPace = kmPaceList.get(i).getKmPace();
                maxPacePosition = i;
            }
            if (containerSize > i){
                paceItem = paceItems.get(i);
            }else {
                paceItem = new RunRecordPaceItemWidget(getContext());
            }

            // Every row is bound as not fastest, which clears a flag left on a reused widget; only
            // the last row gets isLastPace, which can add a partial-kilometre prefix.
            paceItem.bindData(kmPaceList.get(i), false, (i == size - 1));
            paceItemList.add(paceItem);
            paceListContainer.addView(paceItem);
        }

        paceItemList.get(maxPacePosition).setIsFastest(true);

        // Pooled rows beyond this bind's count are dropped.
        paceItems.clear();
        paceItems.addAll(paceItemList);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootLayout is null until initView has run, so earlier calls only change this view.
        if (rootLayout != null){
            rootLayout.setVisibility(visibility);
        }
    }
}
