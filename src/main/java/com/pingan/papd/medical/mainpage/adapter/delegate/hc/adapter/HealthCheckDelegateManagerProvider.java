package com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter;

import android.support.v4.app.FragmentActivity;

import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemInfo;
import com.pingan.views.recycler.IItemViewDelegate;

/**
 * The checkup card pager's page delegates: 0 a card not yet checked, 1 a checked card, 2 the
 * look-more page (the view types of HCBeforeCheckItemInfo, HCAfterCheckItemInfo, LookMoreItemInfo).
 */
public class HealthCheckDelegateManagerProvider {
    /**
     * Builds a fresh manager with its own delegate instances on each call. The keys 0, 1 and 2
     * must equal what each item's getDelegateType returns, since the manager looks delegates up by
     * that value. Looping is left at its default of off, so the caller turns it on with setLoop
     * when wanted.
     */
    public static LoopDelegateManager<IItemInfo, BaseViewHolder, IItemViewDelegate> createDelegateManager(FragmentActivity activity) {
        LoopDelegateManager<IItemInfo, BaseViewHolder, IItemViewDelegate> manager = new LoopDelegateManager<>();
        manager.addDelegate(0, new HCBeforeCheckDelegate(activity));
        manager.addDelegate(1, new HCAfterCheckDelegate(activity));
        manager.addDelegate(2, new LookMoreDelegate(activity));
        return manager;
    }
}
