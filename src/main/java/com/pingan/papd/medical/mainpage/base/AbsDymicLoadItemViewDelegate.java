/*
 * Base delegate for list items whose content view has its own lifecycle. When a holder is wrapped,
 * it adopts the context as LifecycleOwner where possible, asks the subclass for the item view, and
 * forwards visibility changes to that view.
 */
package com.pingan.papd.medical.mainpage.base;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;

/**
 * 动态加载具备独立生命周期的View
 */
public abstract class AbsDymicLoadItemViewDelegate<T extends AbsItemInfo<?>, VH extends AbsTitleBaseViewHolder, VM extends DyncLoadItemView>
    extends AbsLifeCycleDelegate<T, VH> implements DyncLoadItemView {

    protected LifecycleOwner lifecycleOwner;

    protected VM view;

    @Override
    protected VH wrapViewHolder(View view) {
        // An owner set earlier is kept, and the context is adopted only if it implements
        // LifecycleOwner.
        if (lifecycleOwner == null && context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
        this.view = createItemView();
        // Starts the newly created view in the not-hidden state.
        onVisibleChanged(false);

        return null;
    }

    @Override
    public void onVisibleChanged(boolean hidden) {
        if (view != null) {
            view.onVisibleChanged(hidden);
        }
    }

    protected abstract VM createItemView();
}
