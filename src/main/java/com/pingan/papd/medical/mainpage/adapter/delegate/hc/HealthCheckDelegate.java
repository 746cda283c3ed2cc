/*
 * Shows the user's checkup cards as a looping ViewPager2 carousel inside a home-page list item.
 * The delegate creates an HCViewModel as its dynamically loaded item view, and its ViewHolder
 * observes that model's LiveData. Each result becomes a list of page items: one per card, plus an
 * optional look-more page. The list goes to a HealthCheckAdapter, and the result then decides
 * whether the whole card is hidden. The module info captured in onBindItem is copied into every
 * page item built after it.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter.HealthCheckAdapter;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter.HealthCheckDelegateManagerProvider;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter.LoopDelegateManager;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo.HCAfterCheckItemInfo;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo.HCBeforeCheckItemInfo;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo.LookMoreItemInfo;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardDTO;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardResultDTO;
import com.pingan.papd.medical.mainpage.ventity.listitem.HealthCheckItemInfo;
import com.pingan.views.indicator.rect.ViewPage2RectIndicator;
import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemInfo;
import com.pingan.views.recycler.IItemViewDelegate;
import com.pingan.views.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 体检
 */
public class HealthCheckDelegate extends AbsDymicLoadItemViewDelegate implements DyncLoadItemView {

    @Override
    protected DyncLoadItemView createItemView() {
        return createViewModel();
    }

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View itemView) {
        return buildViewHolder(itemView);
    }

    private FragmentActivity activity;

    @Override
    protected void initItemContent(LayoutInflater layoutInflater, ViewGroup itemView) {
        // The layout is inflated with a null parent, so layout attributes on its root are ignored
        // and addView applies default parameters.
        itemView.addView(layoutInflater.inflate(R.layout.item_health_check, null));
    }

    protected ViewHolder buildViewHolder(View itemView) {
        super.wrapViewHolder(itemView);
        // The page's activity (the delegate's context) hosts the card pages.
        return new ViewHolder(itemView, (FragmentActivity) context);
    }


    protected HCViewModel createViewModel() {
        return new HCViewModel(context);
    }


    public class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, HealthCheckItemInfo> {

        private View rootView;
        private ViewPager2 viewPager; //健康卡
        private ViewPage2RectIndicator indicator;
        private VCheckupCardResultDTO cardResult;
        private com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter.HealthCheckAdapter adapter;
        private DCWidgetModuleInfo moduleInfo;

        /**
         * Builds the carousel once per holder. The adapter starts empty until bindData fills it,
         * and its LoopDelegateManager is set to loop.
         */
        public ViewHolder(View itemView, FragmentActivity activity) {
            super(itemView);
            rootView = itemView;
            viewPager = itemView.findViewById(R.id.viewpager_health_check);
            indicator = itemView.findViewById(R.id.health_check_banner_dot);
            adapter = new HealthCheckAdapter(new ArrayList<>());
            LoopDelegateManager<IItemInfo, BaseViewHolder, IItemViewDelegate> manager = HealthCheckDelegateManagerProvider.createDelegateManager(activity);
            manager.setLoop(true);
            adapter.setDelegateManager(manager);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        }

        /**
         * Observes with the delegate's lifecycle owner, so updates stop when that owner is
         * destroyed. bindData must run before refreshCardVisibility, because shouldHideCard reads
         * the cardResult that bindData stores. Load errors arrive here as
         * VCheckupCardResultDTO.NULL.
         */
        @Override
        protected void initViews() {
            ((HCViewModel) HealthCheckDelegate.this.view).getLiveData().observe(HealthCheckDelegate.this.lifecycleOwner, vCheckupCardResultDTO -> {
                DLog.tag("HealthCheckDelegate").log("getHeadLineLV---->>" + vCheckupCardResultDTO);
                bindData(vCheckupCardResultDTO);
                refreshCardVisibility();
            });
        }

        private void bindData(VCheckupCardResultDTO result) {
            // The result is stored first, even when null, so visibility checks always see the
            // latest value. A null result or null card list empties the pager and returns without
            // touching the indicator.
            this.cardResult = result;
            if (result == null || result.checkupCardDTOList == null) {
                adapter.setData(new ArrayList<>());
                return;
            }
            List<IItemInfo> list = new ArrayList<>();
            // Adds a look-more page for cards counted in totalCardNum but absent from the list.
            // For example, totalCardNum 5 with 3 cards gives a count of 2.
            if (result.totalCardNum > result.checkupCardDTOList.size()) {
                int count = result.totalCardNum - result.checkupCardDTOList.size();
                list.add(new LookMoreItemInfo(count, result.moreUrl, moduleInfo));
            }

            int size = result.checkupCardDTOList.size();
            // Walks the cards backwards and inserts each one at index 0. Cards therefore keep
            // their original order and the look-more page ends up last: cards A, B, C plus a
            // look-more item yield A, B, C, more.
            for (int i = size - 1; i >= 0; i--) {
                VCheckupCardDTO cardDTO = result.checkupCardDTOList.get(i);
                // Only arrivalStatus 0 picks the before-check page; every other value gets the
                // after-check page.
                if (cardDTO.arrivalStatus == 0) {//未到检
                    list.add(0, new HCBeforeCheckItemInfo(cardDTO, moduleInfo));
                } else {//已检
                    list.add(0, new HCAfterCheckItemInfo(cardDTO, moduleInfo));
                }
            }


            // A single page hides the indicator with INVISIBLE, which keeps its layout space, and
            // turns off infinite looping. Otherwise the indicator is told the page count.
            if (list.size() == 1) {
                indicator.setVisibility(View.INVISIBLE);
                indicator.setInfiniteLoop(false);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setInfiniteLoop(true);
                indicator.setCount(list.size());
            }

            adapter.setData(list);
        }


        @Override
        protected boolean shouldHideCard() {
            // True when no result has arrived yet or when the result reports itself empty.
            return cardResult == null || cardResult.isEmpty();
        }

        @Override
        protected void hideCard() {
            DLog.tag("HealthCheckDelegate").log("hideView--data-->>" + cardResult);
            super.hideCard();
        }

        @Override
        protected void showCard() {
            DLog.tag("HealthCheckDelegate").log("showView--data-->>" + cardResult);
            super.showCard();
        }

        @Override
        protected void onBindItem(HealthCheckItemInfo itemInfo, int position) {
            super.onBindItem(itemInfo, position);
            // Page items built before the first onBindItem get a null module info.
            this.moduleInfo = itemInfo.getData();
        }
    }

}
