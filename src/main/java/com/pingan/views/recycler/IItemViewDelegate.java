/*
 * Registered per view type with RecyclerViewAdapter.addDelegate, which calls
 * onCreateItemViewHolder for new rows of that type and onBindItemViewHolder for each row shown.
 */
package com.pingan.views.recycler;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes and binds the rows of one view type of a list; binding gets the whole list and the row's
 * position.
 */
public interface IItemViewDelegate<T, VH extends BaseViewHolder> {
    @NonNull
    VH onCreateItemViewHolder(ViewGroup parent);

    void onBindItemViewHolder(VH holder, List<T> items, int position);
}
