/*
 * Supplies the shared plumbing for `ListView`-style adapters over an in-memory list. Subclasses
 * supply `createView`, `createViewHolder` and `bindView`. `getView` calls the first two only when
 * no recycled row is passed in, and keeps the holder in the row's tag. It then calls `bindView` on
 * every call, so bindView must reset every field a row can show.
 */
package com.ixrovo.sharemodule.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        if (data != null) {
            // The caller's list is kept by reference, so later changes to it show up once
            // `notifyDataSetChanged` is called. A null argument keeps the empty default list.
            this.items = data;
        }
    }

    @Override
    public int getCount() {
        // `items` is protected, so a subclass could set it to null; the count is then 0 rather
        // than an exception.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside `0..getCount()-1` throw from `List.get`.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the data when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = this.createView(position, this.inflater, parent);
            vh = this.createViewHolder(position, convertView);
            // The tag is what lets a recycled row skip `createViewHolder` on later calls.
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        this.bindView(position, this.getItem(position), vh);
        return convertView;
    }

    public abstract View createView(int position, LayoutInflater inflater, ViewGroup parent);

    public abstract VH createViewHolder(int position, View convertView);

    public abstract void bindView(int position, T item, VH viewHolder);

    public static abstract class ViewHolder {

    }
}
