/*
 * Dispatches by view type: getItemViewType asks each row for its delegate type, and the
 * SparseArray maps that type to the delegate that creates and binds its holders. The type given to
 * addDelegate must match the rows' getDelegateType, or those rows stay blank.
 */
package com.pingan.views.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of IItemInfo rows, each made and bound by the delegate added for its delegate type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerViewAdapter extends RecyclerView.Adapter {
    protected List<IItemInfo> mDatas;
    private final SparseArray<IItemViewDelegate> delegates = new SparseArray<>();

    public RecyclerViewAdapter(List<IItemInfo> datas) {
        // The given list is kept, not copied, so later outside changes show after a notify call; a
        // null list becomes an empty one.
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public void addDelegate(int viewType, IItemViewDelegate delegate) {
        // A second delegate for the same type replaces the first.
        delegates.put(viewType, delegate);
    }

    public void setData(List<? extends IItemInfo> datas) {
        // Here the rows are copied, so the caller's list may change freely afterwards; every row
        // is then redrawn.
        mDatas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public List<IItemInfo> getData() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getDelegateType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IItemViewDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            // a row no delegate knows takes no room
            return new BaseViewHolder<>(new View(parent.getContext()));
        }
        return delegate.onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The delegate is looked up again by the row's type; if there is none, the empty holder
        // stays unbound.
        IItemViewDelegate delegate = delegates.get(getItemViewType(position));
        if (delegate != null) {
            delegate.onBindItemViewHolder(holder, mDatas, position);
        }
    }

    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
