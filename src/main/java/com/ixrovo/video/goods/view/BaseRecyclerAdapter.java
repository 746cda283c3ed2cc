/*
 * Adapts RecyclerView's create and bind calls to three abstract steps. newView makes a row with
 * the shared inflater, onViewHolderCreate wraps it, and onBindViewHolder(position, item, holder)
 * binds the item at that position. The adapter keeps the caller's list reference, so changes to
 * that list show once the caller notifies the adapter.
 */
package com.ixrovo.video.goods.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over the given (shared, live) list: subclasses make the row view, its holder and
 * bind an item to it.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final List<T> items;
    private final LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View newView(int type, LayoutInflater inflater, ViewGroup parent);

    public abstract VH onViewHolderCreate(int type, View view);

    public abstract void onBindViewHolder(int position, T item, VH holder);

    public int getCount() {
        // A null list counts as empty, so getItemCount returns 0 and no row is bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = newView(viewType, inflater, parent);
        // Rows without layout params get full width and wrap-content height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return onViewHolderCreate(viewType, view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(position, items.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }
}
