/*
 * Bridges a RecyclerViewAdapter built with no initial data to RecyclerView's untyped callbacks:
 * each override casts the holder to BaseViewHolder and hands it to the matching superclass method.
 * The helpers bindViewHolderWithPayloads, attachViewHolder and recycleViewHolder call the
 * superclass versions directly, so the casting overrides go through them without calling back into
 * themselves. Every holder the list passes in must be a BaseViewHolder, or the cast throws
 * ClassCastException.
 */
package com.pingan.papd.medical.mainpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.vm.MPMainBackgroundManager;
import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.RecyclerViewAdapter;

import java.util.List;

public class MedicalPageAdapter extends RecyclerViewAdapter {
    private MPMainBackgroundManager backgroundManager;

    public MedicalPageAdapter() {
        super(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast selects the BaseViewHolder overload below, which defers to the superclass.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payload binds go through bindViewHolderWithPayloads, which reaches the superclass
        // instead of this override again.
        bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindViewHolderWithPayloads(BaseViewHolder holder, int position,
                                           List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Calls super directly; calling onViewAttachedToWindow here would loop back through the
     * casting override above.
     */
    public void attachViewHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Same as attachViewHolder: going through onViewRecycled would re-enter the override and
     * recurse.
     */
    public void recycleViewHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
