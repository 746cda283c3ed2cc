/*
 * Shows one run record as a RecyclerView whose rows are self-binding widgets, one per
 * RunRecordInfoType in the list given to setData2. getItemViewType turns each type into its enum
 * ordinal, and onCreateViewHolder maps that ordinal back to a widget. onBindViewHolder hands the
 * same shared RunRecordInfo to every row through IRunInfoWidget.setData. The map placeholder row
 * is remembered when it is created and its position when it is bound, so callers can read both
 * after layout; until the RecyclerView creates that row, getMapPlaceHolderWidget returns null.
 */
package com.ixrovo.goodfit.run.runrecordinfo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.runrecordinfo.RunRecordInfoType;
import com.ixrovo.goodfit.run.runrecordinfo.widget.IRunInfoWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordAchievementWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordBaseInfoWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordCadenceWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordClassWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordMapPlaceHolderWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordPaceInfoWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordPostWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 把跑步记录详情的各个view独立成类，用RecyclerView展示
 */
public class RunRecordInfoRvAdapter extends RecyclerView.Adapter<RunRecordInfoRvAdapter.ViewHolder> {

    private Context context;
    /**
     * Row order and view types; getItemCount and getItemViewType read only this list, so it must
     * change through setData2 for the adapter to be notified.
     */
    private List<RunRecordInfoType> itemTypes = new ArrayList<>();
    /**
     * One record shared by every row; each widget picks the part it shows and hides itself when
     * that part is missing.
     */
    private RunRecordInfo recordInfo = null;

    /**
     * Set in onCreateViewHolder; if the type list holds the placeholder more than once, this keeps
     * the last one created.
     */
    private RunRecordMapPlaceHolderWidget mapPlaceHolderWidget = null; //暂存的地图占位View
    /**
     * Stays 0 until a placeholder row is bound, then holds the adapter position from its latest
     * bind.
     */
    private int mapPlaceHolderPosition = 0;

    public RunRecordInfoRvAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public RunRecordInfoRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are enum ordinals on both sides, so reordering RunRecordInfoType constants
        // changes the numbers but not the mapping.
        if (viewType == RunRecordInfoType.TYPE_BASE_INFO.ordinal()) {
            return new ViewHolder(new RunRecordBaseInfoWidget(context));
        }
        if (viewType == RunRecordInfoType.TYPE_CLASS_INFO.ordinal()) {
            return new ViewHolder(new RunRecordClassWidget(context));
        }
        if (viewType == RunRecordInfoType.TYPE_PACE_INFO.ordinal()) {
            return new ViewHolder(new RunRecordPaceInfoWidget(context));
        }
        if (viewType == RunRecordInfoType.TYPE_CADENCE_INFO.ordinal()) {
            return new ViewHolder(new RunRecordCadenceWidget(context));
        }
        if (viewType == RunRecordInfoType.TYPE_ACHIEVEMENT_INFO.ordinal()) {
            return new ViewHolder(new RunRecordAchievementWidget(context));
        }
        if (viewType == RunRecordInfoType.TYPE_MAP_PLACE_HOLDER.ordinal()) {
            mapPlaceHolderWidget = new RunRecordMapPlaceHolderWidget(context);
            return new ViewHolder(mapPlaceHolderWidget);
        }
        // Any ordinal not matched above gets a post widget.
        return new ViewHolder(new RunRecordPostWidget(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //每个itemView都实现了IRunInfoWidget，由itemView自己绑定数据
        if (holder == null || holder.itemView == null || !(holder.itemView instanceof IRunInfoWidget)) {
            return;
        }
        // The position is recorded at bind time, so it reflects the latest bind; e.g. a
        // placeholder bound at index 3 sets 3.
        if (holder.itemView instanceof RunRecordMapPlaceHolderWidget) {
            mapPlaceHolderPosition = position;
        }
        ((IRunInfoWidget)holder.itemView).setData(recordInfo);
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position).ordinal();
    }

    /**
     * A null type list keeps the current rows, yet the record is still replaced and every row
     * rebound; e.g. setData2(null, newInfo) refreshes the data without changing the layout.
     */
    public void setData2(List<RunRecordInfoType> types, RunRecordInfo recordInfo) {
        if (types != null) {
            itemTypes.clear();
            itemTypes.addAll(types);
        }

        this.recordInfo = recordInfo;
        // Full refresh: every visible row is rebound with the new record, since no finer change is
        // tracked.
        notifyDataSetChanged();
    }

    public RunRecordMapPlaceHolderWidget getMapPlaceHolderWidget() {
        return mapPlaceHolderWidget;
    }

    public int getMapPlaceHolderPosition() {
        return mapPlaceHolderPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
