/*
 * Supplies a list item whose content is an EnterPriseTopBannerView added to the parent given by
 * the base class, and wraps the item view in a holder typed for AdItemInfo.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.AdItemInfo;
import com.pingan.papd.ui.views.hmp.EnterPriseTopBannerView;

public class EnterPriseTopBannerDelegate extends AbsLifeCycleDelegate {

    /**
     * Holds only the most recently created banner; each initItemContent call replaces it.
     */
    private EnterPriseTopBannerView bannerView;

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {
        // bannerView is created here for the given parent.
        bannerView = new EnterPriseTopBannerView(parent.getContext());
        parent.addView(bannerView);
    }

    /**
     * wrapViewHolder routes through here, so overriding this changes the holder the delegate
     * returns.
     */
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends AbsTitleBaseViewHolder<View, AdItemInfo> {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
