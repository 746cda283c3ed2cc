/*
 * React Native view manager that shows JS children as rows of a vertical RecyclerView. Children
 * are kept in RowAdapter's list instead of being attached directly, and addView, removeViewAt,
 * getChildCount and getChildAt all go through that list. The adapter places a row into a recycled
 * FrameLayout only when RecyclerView binds that row's position.
 */
package com.pingan.plugin.rn.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical RecyclerView whose rows are the child views that JS adds to it.
 */
public class RnRecyclerViewManager extends ViewGroupManager<RecyclerView> {

    @Override
    public String getName() {
        return "RnRecyclerView";
    }

    @Override
    protected RecyclerView createViewInstance(ThemedReactContext reactContext) {
        RecyclerView recyclerView = new RecyclerView(reactContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(reactContext));
        recyclerView.setAdapter(new RowAdapter());
        return recyclerView;
    }

    @Override
    public void addView(RecyclerView parent, View child, int index) {
        // The cast holds because createViewInstance always sets a RowAdapter. Inserting at the
        // index keeps JS order: rows [A, B] with C added at 0 become [C, A, B], and
        // notifyItemInserted(0) shifts the rows on screen to match.
        RowAdapter adapter = (RowAdapter) parent.getAdapter();
        adapter.rows.add(index, child);
        adapter.notifyItemInserted(index);
    }

    /**
     * Counts the list, not RecyclerView's attached children, which are only the visible holders.
     */
    @Override
    public int getChildCount(RecyclerView parent) {
        return ((RowAdapter) parent.getAdapter()).rows.size();
    }

    @Override
    public View getChildAt(RecyclerView parent, int index) {
        return ((RowAdapter) parent.getAdapter()).rows.get(index);
    }

    @Override
    public void removeViewAt(RecyclerView parent, int index) {
        RowAdapter adapter = (RowAdapter) parent.getAdapter();
        adapter.rows.remove(index);
        // notifyItemRemoved keeps the positions after the index in step with the list.
        adapter.notifyItemRemoved(index);
    }

    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<View> rows = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder is an empty full-width FrameLayout whose height follows its row; the
            // row itself is added at bind time.
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            // A reused holder may still hold the row of its previous position, so it is emptied
            // first.
            container.removeAllViews();
            View row = rows.get(position);
            // A view can have only one parent, and the row may still sit in another holder.
            // Without detaching it first, addView would throw IllegalStateException.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            container.addView(row);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
