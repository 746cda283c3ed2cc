/*
 * Holds delegates in a SparseArray keyed by view type and maps adapter positions to list indices.
 * getItemCount sets the range of positions. getItemViewType and onBindViewHolder reduce each
 * position with the same modulo, so the view type chosen for creation matches the delegate used
 * for binding.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemInfo;
import com.pingan.views.recycler.IItemViewDelegate;

import java.util.List;

/**
 * The page delegates of a pager, by view type; when looping, a list of two or more pages repeats
 * without end (positions are taken modulo the list's size).
 */
public class LoopDelegateManager<T extends IItemInfo, VH extends BaseViewHolder, D extends IItemViewDelegate> {
    private final SparseArray<D> delegates = new SparseArray<>();
    /**
     * Off until setLoop(true) is called; getItemCount reads it on each call, so a change shows
     * only after the adapter is notified.
     */
    private boolean loop;

    public LoopDelegateManager<T, VH, D> addDelegate(int viewType, D delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getItemCount(List<T> items) {
        int size = items == null ? 0 : items.size();
        // Looping needs at least two pages: with loop on, 3 pages report Integer.MAX_VALUE, 1 page
        // reports 1 and a null list reports 0.
        return loop && size > 1 ? Integer.MAX_VALUE : size;
    }

    public int getItemViewType(List<T> items, int position) {
        // Reached only for positions below getItemCount, so the list is non-empty here; position 7
        // of 3 pages gives index 7 % 3 = 1.
        return items.get(position % items.size()).getDelegateType();
    }

    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a key given to addDelegate, since the delegate is looked up by it
        // directly.
        return (VH) delegates.get(viewType).onCreateItemViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(List<T> items, VH holder, int position) {
        int index = position % items.size();
        // The delegate gets the real list index, not the adapter position, so it always reads an
        // item within the list.
        delegates.get(items.get(index).getDelegateType()).onBindItemViewHolder(holder, items, index);
    }
}
