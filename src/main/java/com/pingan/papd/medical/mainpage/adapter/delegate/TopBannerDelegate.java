/*
 * Builds the main page's top banner row on AbsLifeCycleDelegate. initItemContent adds a new
 * MainPageTopBannerView to the given parent, and wrapViewHolder wraps the item view in a holder
 * that adds nothing to AbsTitleBaseViewHolder.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.AdItemInfo;
import com.pingan.papd.ui.views.hmp.MainPageTopBannerView;

public class TopBannerDelegate extends AbsLifeCycleDelegate {

    /**
     * Holds only the banner from the latest initItemContent call; each call replaces it.
     */
    private MainPageTopBannerView bannerView;

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @Override
    protected void initItemContent(LayoutInflater layoutInflater, ViewGroup parent) {
        bannerView = new MainPageTopBannerView(parent.getContext());
        parent.addView(bannerView);
    }

    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends AbsTitleBaseViewHolder<View, AdItemInfo> {
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
