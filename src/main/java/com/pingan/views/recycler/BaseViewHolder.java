/*
 * Base RecyclerView holder that keeps the item view's Context and offers findView, an unchecked
 * cast of findViewById to the type the caller assigns.
 */
package com.pingan.views.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<CV extends View> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(CV cv) {
        super(cv);
        mContext = cv.getContext();
    }

    public <V> V findView(@NonNull View view, int resId) {
        return (V) view.findViewById(resId);
    }

}
