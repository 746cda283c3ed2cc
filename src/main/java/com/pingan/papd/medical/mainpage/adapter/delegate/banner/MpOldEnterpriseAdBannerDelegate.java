/*
 * Shows the enterprise top banner as a list item whose card visibility follows the visibility that
 * the banner itself reports. The holder starts hidden and then listens to the banner, showing or
 * hiding the card as the banner reports. On bind, a load starts only when the card is hidden or
 * when the page has become visible again since the last load, which needReload tracks.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.AdItemInfo;
import com.pingan.papd.ui.views.hmp.EnterPriseTopBannerView;

public class MpOldEnterpriseAdBannerDelegate extends AbsLifeCycleDelegate implements DyncLoadItemView{

    /**
     * Set when the page becomes visible and cleared by the next bind that starts a load; it is
     * shared by all holders of this delegate.
     */
    private boolean needReload;

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup contentLayout) {
        EnterPriseTopBannerView bannerView = new EnterPriseTopBannerView(context);
        contentLayout.addView(bannerView);
    }

    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible)
            needReload = visible;
    }

    class ViewHolder extends AbsTitleBaseViewHolder<View, AdItemInfo> {

        private EnterPriseTopBannerView bannerView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Starting hidden keeps an empty card off screen until the banner reports that it is
            // visible.
            hideCardView();
            bannerView = (EnterPriseTopBannerView) contentLayout.getChildAt(0);
            bannerView.setOnViewVisibleChangeListener(visible -> {
                if (visible) {
                    showCardView();
                } else {
                    hideCardView();
                }
            });
        }

        @Override
        protected void onBindItem(AdItemInfo itemInfo, int itemPosition) {
            super.onBindItem(itemInfo, itemPosition);
            if (!isCardVisible() || needReload) {
                needReload = false;
                bannerView.startLoading();
            }
        }
    }
}
