/*
 * Base adapter for list views that holds items of type T and leaves row creation and binding to
 * subclasses. getView builds a row and its holder only when no recycled view is given, keeps the
 * holder as the view's tag, and on reuse reads it back before binding the item at that position.
 */
package com.pingan.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc列表适配器基类
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;
    protected Context context;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> initialItems) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (initialItems != null) {
            // The given list is kept as is, not copied, so later changes to it show through
            // getCount and getItem.
            items = initialItems;
        }
    }

    public abstract View createView(int position, LayoutInflater inflater, ViewGroup parent);

    public abstract VH createViewHolder(int position, View view);

    public abstract void bindViewHolder(int position, T item, VH holder);

    public static abstract class ViewHolder {
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = createView(position, inflater, parent);
            holder = createViewHolder(position, convertView);
            convertView.setTag(holder);
        } else {
            // The cast relies on every recycled view having been built here with its holder set as
            // the tag.
            holder = (VH) convertView.getTag();
        }
        bindViewHolder(position, getItem(position), holder);
        return convertView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable when items move.
        return position;
    }
}
