/*
 * Shared RecyclerView view holder base for the floor holders, passing the item view straight to
 * the parent.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 楼层ViewHolder基类
 */
public abstract class BaseFloorHolder extends RecyclerView.ViewHolder {
    public BaseFloorHolder(View itemView) {
        super(itemView);
    }
}
