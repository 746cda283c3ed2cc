/*
 * BaseRecyclerAdapter requires its VH to extend this; it adds nothing to RecyclerView.ViewHolder.
 */
package com.ixrovo.video.goods.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a BaseRecyclerAdapter row.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
