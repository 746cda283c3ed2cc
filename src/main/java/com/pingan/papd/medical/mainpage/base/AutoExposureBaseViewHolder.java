/*
 * Holder base that keeps the bound item and uses the item's mark flag to record exposure.
 * markExposed sets the flag, and hasMarkedData and isEventData read it.
 */
package com.pingan.papd.medical.mainpage.base;

import android.view.View;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.views.recycler.ResizeBaseViewHolder;

/**
 * 支持自动曝光标记的BaseViewHolder
 */

public abstract class AutoExposureBaseViewHolder<CV extends View, DATA extends AbsItemInfo<?>> extends ResizeBaseViewHolder<CV, DATA> {

    protected DATA data;

    public AutoExposureBaseViewHolder(CV itemView) {
        super(itemView);
    }

    @Override
    protected void onInitView(CV itemView) {
        super.onInitView(itemView);

        // The subclass hook runs after the parent's onInitView.
        initView(itemView);
    }

    public void setData(DATA data) {
        this.data = data;
    }

    public boolean hasMarkedData() {
        if (data == null) {
            DLog.tag("AutoExposureBaseVH").log("isEventData----null-data---->" + this);
        }
        // True only when data is set and already marked; a null data is logged and counts as
        // unmarked.
        return (data == null || !data.isMarked()) ? false : true;
    }

    public boolean isEventData(Object otherData) {
        if (data == null) {
            DLog.tag("AutoExposureBaseVH").log("isEventData----null-data---->" + this);
        }
        // True only when the current item is marked and otherData is non-null; otherData is not
        // compared with data.
        return !hasMarkedData() ? false : otherData != null;
    }

    public void markExposed() {
        if (data != null) {
            data.mark(true);
        }
    }

    protected void initView(CV itemView) {

    }
}
