/*
 * A thin RecyclerView adapter that owns only the page list. It forwards counting, view typing,
 * creation and binding to the LoopDelegateManager, which decides how many positions exist and
 * which delegate draws each. setDelegateManager must run before the RecyclerView first asks for
 * the item count, because every override dereferences the manager.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemInfo;
import com.pingan.views.recycler.IItemViewDelegate;

import java.util.List;

/**
 * The checkup card pager's pages (before-check, after-check and look-more cards), made and bound by
 * the delegate manager's delegates.
 */
public class HealthCheckAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<IItemInfo> items;
    private LoopDelegateManager<IItemInfo, BaseViewHolder, IItemViewDelegate> delegateManager;

    public HealthCheckAdapter(List<IItemInfo> items) {
        this.items = items;
    }

    public void setDelegateManager(LoopDelegateManager<IItemInfo, BaseViewHolder, IItemViewDelegate> delegateManager) {
        this.delegateManager = delegateManager;
    }

    public void setData(List<IItemInfo> items) {
        // Replaces the list by reference and redraws every page; when the manager loops, the count
        // stays Integer.MAX_VALUE while the modulo indices follow the new list size.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return delegateManager.getItemCount(items);
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(items, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        delegateManager.onBindViewHolder(items, holder, position);
    }
}
