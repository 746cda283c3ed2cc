/*
 * Shows the gift banner card in the medical main page list. The delegate inflates the banner
 * layout into its container and creates a GiftViewModel, and its holder wires an auto-scrolling
 * ViewPager2, a circle indicator and a MedicalGiftBannerAdapter. The holder renders only when it
 * has both the bound item, which supplies border settings and module info, and the latest response
 * from the view model's live data. Either can arrive first, and each arrival re-runs bindData.
 * Rendering hides the card for a null booth list and starts auto scroll otherwise.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBooth;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.listitem.DrawGiftGuaranteeItemInfo;
import com.pingan.views.indicator.ViewPage2CircleIndicator;
import com.pingan.views.viewpager2.autoscroll.AutoScrollViewPager2;

import java.util.ArrayList;
import java.util.List;

public class MedicalGiftBannerDelegate extends AbsDymicLoadItemViewDelegate<DrawGiftGuaranteeItemInfo, MedicalGiftBannerDelegate.ViewHolder, GiftViewModel> {

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.item_medical_gift_banner, parent, false);
        layout.setId(R.id.medical_item_banner_view);
        parent.addView(layout);
    }

    @Override
    protected ViewHolder wrapViewHolder(View itemView) {
        super.wrapViewHolder(itemView);
        // The superclass result is discarded in favour of this holder.
        return new ViewHolder(itemView);
    }

    @Override
    protected GiftViewModel createItemView() {
        return new GiftViewModel(context);
    }

    class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, DrawGiftGuaranteeItemInfo> {
        private VDynamicRightBoothsResp resp;
        private AutoScrollViewPager2 viewPager;
        private MedicalGiftBannerAdapter adapter;
        private ViewPage2CircleIndicator indicator;

        private DrawGiftGuaranteeItemInfo itemInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewpager_gift);
            // The adapter starts with an empty list, which setData later clears and refills.
            adapter = new MedicalGiftBannerAdapter(itemView.getContext(), new ArrayList<>());
            viewPager.setAdapter(adapter);
            indicator = itemView.findViewById(R.id.medical_banner_dot);
            // The indicator is linked to the pager before any data arrives. Its count is set later
            // in renderBooths.
            indicator.setViewPager(viewPager);
            indicator.setSnap(true);
        }

        @Override
        protected void initViews() {
            // Each value the view model posts replaces resp and re-runs bindData with the item
            // that was bound last.
            MedicalGiftBannerDelegate.this.view.getLiveData().observe(MedicalGiftBannerDelegate.this.lifecycleOwner, data -> {
                DLog.tag("Dyitem").log("MedicalGiftBannerDelegate--data-->>" + data);
                bindData(data);
            });
        }

        private void bindData(VDynamicRightBoothsResp data) {
            resp = data;
            // Called before the hide check, so it runs even when nothing is rendered.
            refreshCardVisibility();
            if (shouldHideCard()) {
                return;
            }
            renderBooths();
        }

        private void renderBooths() {
            // This method is reached only when shouldHideCard is false, so resp and itemInfo are
            // non-null here.
            List<VDynamicRightBooth> booths = resp.dynamicBooths;
            if (booths == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);

            // With one booth, the indicator hides but keeps its space and stops looping. With more
            // booths, it loops and shows one dot per booth, matching the adapter's wrapped pages.
            if (booths.size() == 1) {
                indicator.setVisibility(View.INVISIBLE);
                indicator.setInfiniteLoop(false);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setInfiniteLoop(true);
                indicator.setCount(booths.size());
            }

            // The module's left margin in dp is passed as the adapter's padding, which converts it
            // to px.
            adapter.setHorizontalPadding(getLeftMarginDp(itemInfo));
            adapter.setData(booths, getCornerRadiusPx(itemInfo), itemInfo.getData());
            adapter.notifyDataSetChanged();
            viewPager.startAutoScroll();
        }

        @Override
        protected boolean shouldHideCard() {
            return itemInfo == null || resp == null || resp.isEmpty();
        }

        @Override
        protected void onBindItem(DrawGiftGuaranteeItemInfo item, int position) {
            super.onBindItem(item, position);
            itemInfo = item;
            // Re-binds with the last response, so an item bound after the data arrived still
            // renders.
            bindData(resp);
        }


        private int getCornerRadiusPx(DrawGiftGuaranteeItemInfo itemInfo) {
            DCWidgetModuleInfo data = itemInfo != null ? itemInfo.getData() : null;
            // Missing module info or a missing border falls back to a default DCWidgetBorder, so
            // this getter and getLeftMarginDp never dereference null.
            DCWidgetBorder border = data != null && data.widgetBorder != null ? data.widgetBorder : new DCWidgetBorder();
            return DensityUtil.dip2px(itemView.getContext(), border.cornerRadius);
        }

        private int getLeftMarginDp(DrawGiftGuaranteeItemInfo itemInfo) {
            DCWidgetModuleInfo data = itemInfo != null ? itemInfo.getData() : null;
            DCWidgetBorder border = data != null && data.widgetBorder != null ? data.widgetBorder : new DCWidgetBorder();
            return border.leftMargin;
        }

    }
}
