/*
 * Renders a home-page card with a tab strip above a paging view of course categories, fed by a
 * view model whose live data delivers booth responses. The view holder keeps the latest bound item
 * and the latest response. Whichever of them arrives calls onDataLoaded, which passes the booths
 * to the item's module info and hides the card while data is missing or empty. Otherwise it sizes
 * the pager and rebuilds its adapter. Auto-scrolling lives in the delegate-wide courseAnimation
 * field: the holder creates or clears it on each adapter rebuild, and touch and visibility changes
 * pause or resume it. Tab selections and first tab exposures post tracking events with a one-based
 * index.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.designwidget.PajkTabLayout;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.mapper.listItem.HealthManageItemMapper;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCourseCategoryResp;
import com.pingan.papd.medical.mainpage.ventity.VHealthSourceBoothsResp;
import com.pingan.papd.medical.mainpage.ventity.listitem.HealthManageItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class PDHealthManagerDelegate extends AbsDymicLoadItemViewDelegate {
    /**
     * Shared by the delegate and its holder; it is null whenever auto-scroll is not wanted, so
     * startAnimation and stopAnimation then do nothing.
     */
    private HcCourseAnimation courseAnimation;

    @Override
    protected DyncLoadItemView createItemView() {
        return createViewModel();
    }

    @Override
    public void bindItemData(AbsTitleBaseViewHolder holder, List list, int position) {
        // Both bind entry points cast to ViewHolder, so they rely on holders created by
        // createViewHolder.
        bindViewHolder((ViewHolder) holder, list, position);
    }

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int positon) {
        bindViewHolder((ViewHolder) holder, list, positon);
    }

    protected ViewHolder createViewHolder(View itemView) {
        // Runs the base wrapping but discards its returned holder and returns this delegate's own
        // ViewHolder, which the bind methods cast to.
        super.wrapViewHolder(itemView);
        return new ViewHolder(itemView);
    }

    protected HealthManagerViewModel createViewModel() {
        return new HealthManagerViewModel(context);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null root drops the layout's root layout params, so addView applies the
        // container's defaults.
        View itemView = inflater.inflate(R.layout.item_medical_pd_health_manage, null);
        parent.addView(itemView);
        Log.d("PDHealthManagerDelegate", "providerContentView: ......");
    }

    public void bindViewHolder(final ViewHolder holder, final List<HealthManageItemInfo> mDatas, int position) {
        // Throws if position is outside the list; the entry at position must be a
        // HealthManageItemInfo.
        HealthManageItemInfo holderInfo = mDatas.get(position);
        holder.onBindItem(holderInfo, position);
        Log.d("PDHealthManagerDelegate", "onBindItemViewHolder: ......");
    }

    public void stopAnimation() {
        if (courseAnimation != null) {
            courseAnimation.stopAutoScroll();
        }
    }

    public void startAnimation() {
        if (courseAnimation != null) {
            courseAnimation.startAutoScroll();
        }
    }

    /**
     * True when the item or its module info is null, or when mpCode differs from
     * "phys-consult-pd"; a null item therefore counts as not phys-consult.
     */
    private boolean isNotPhysConsult(HealthManageItemInfo itemInfo) {
        DCWidgetModuleInfo moduleInfo;
        return itemInfo == null || (moduleInfo = itemInfo.getData()) == null || !"phys-consult-pd".equals(moduleInfo.mpCode);
    }

    class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, HealthManageItemInfo> {
        private DachshundTabLayout tabLayout;
        private TouchParentViewPager pager;
        private HealthManageItemInfo itemInfo;
        private Context context;
        /**
         * Holds text_position of the last tracked tab so that a repeated selection of the same tab
         * posts no second click event.
         */
        private String lastTabTag;

        private VHealthSourceBoothsResp boothsResp;
        private HcCourceAdapter adapter;
        private PajkTabLayout.Tab selectedTab;
        /**
         * Starts at 0, so the first computed non-zero height is always applied.
         */
        private int lastHeight;


        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tabLayout = (DachshundTabLayout) itemView.findViewById(R.id.tab_indicator);
            pager = (TouchParentViewPager) itemView.findViewById(R.id.pager);
            tabLayout.a();
            tabLayout.setupWithViewPager(pager);
            // courseAnimation belongs to the delegate, so an animation left by another holder is
            // cancelled before this holder installs its first adapter.
            clearAnimation();
            // The context must be a FragmentActivity or this cast throws. The adapter is first
            // built from null data, before any response arrives.
            setupAdapter(((FragmentActivity) context).getSupportFragmentManager(), null, null, null);
            tabLayout.addOnTabSelectedListener(new PajkTabLayout.OnTabSelectedListener() {

                @Override
                public void onTabUnselected(PajkTabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(PajkTabLayout.Tab tab) {
                    // Stored before the duplicate check so the exposure callback always sees the
                    // current tab, even when tracking is skipped.
                    selectedTab = tab;
                    int index = tab.getPosition();
                    String title = (tab.getText() == null) ? "" : tab.getText().toString();
                    String currentTabTag = tabTag(tab);
                    Log.d("PDHealthManagerDelegate", "onTabSelected: currentTabTag=" + currentTabTag + ", mLastTabTag=" + lastTabTag);
                    DLog.tag("wyghm").log("onTabSelected--tag->>" + tab.getTag());
                    // Example: selecting "title_1" again after it was already tracked returns here
                    // without posting.
                    if (currentTabTag.equals(lastTabTag)) {
                        return;
                    }
                    lastTabTag = tabTag(tab);
                    trackTab(title, index);
                }

                @Override
                public void onTabReselected(PajkTabLayout.Tab tab) {

                }
            });
            // Posts an exposure once per category, using isMarked and mark. The count check guards
            // against a selected tab left over from a larger adapter.
            MedicalAutoExposure.bindExposure(tabLayout, () -> {
                if (selectedTab != null && adapter != null) {
                    int position = selectedTab.getPosition();
                    if (position < adapter.getCount()) {
                        VCourseCategoryResp category = adapter.getCategory(position);
                        if (category != null && !category.isMarked()) {
                            trackTabEvent(category.categoryName, position, true);
                            category.mark(true);
                        }
                    }
                }
            }, "app.medmain.healthadmin-subname.");

            pager.setTouchFilter(new TouchParentViewPager.OnTouchFilter() {

                @Override
                public void onTouchEvent(MotionEvent ev) {
                    // Down pauses auto-scroll and up or cancel resumes it, so scrolling does not
                    // fight the user's drag.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        stopAnimation();
                    } else if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                        startAnimation();
                    }
                }
            });

            pager.setOnViewVisibleChangeListener(new TouchParentViewPager.OnViewVisibleChangeListener() {
                @Override
                public void onVisibleChange(boolean visibility) {
                    // Auto-scroll runs only while the pager is reported visible.
                    if (visibility) {
                        startAnimation();
                    } else {
                        stopAnimation();
                    }
                }
            });
        }

        private void trackTab(String title, int index) {
            trackTabEvent(title, index, false);
        }

        /**
         * The event type gets index + 1, so the first tab (index 0) posts
         * "app.medmain.healthadmin-subname.1". The code provider gets null module info while no
         * item is bound.
         */
        private void trackTabEvent(String title, int index, boolean exposure) {
            MPEvent.create(context).putParam("title", title)
                    .setEventType("app.medmain.healthadmin-subname." + (index + 1))
                    .withProvider(CodeProviderImpl.of(itemInfo != null ? itemInfo.getData() : null))
                    .postWithExposure(exposure);
        }

        /**
         * Every live-data emission, tied to the delegate's lifecycle owner, runs onDataLoaded.
         */
        @Override
        protected void initViews() {
            ((HealthManagerViewModel) PDHealthManagerDelegate.this.view).getLiveData()
                    .observe(PDHealthManagerDelegate.this.lifecycleOwner, data -> {
                DLog.tag("Dyitem").log("PDHealthManagerDelegate--data-->>" + data);
                onDataLoaded(data);
            });
        }

        /**
         * Can run before or after onBindItem, so both inputs are kept in fields and the booths are
         * merged only once both are present.
         */
        private void onDataLoaded(VHealthSourceBoothsResp data) {
            boothsResp = data;
            DCWidgetModuleInfo widgetModuleInfo = itemInfo == null ? null : itemInfo.getData();
            if (widgetModuleInfo != null && boothsResp != null) {
                new HealthManageItemMapper(0).updateBooths(widgetModuleInfo, boothsResp);
            }
            // Visibility is refreshed before the early return, so a hidden card never reaches
            // updateLayout, which dereferences itemInfo and boothsResp.
            refreshCardVisibility();
            if (shouldHideCard()) {
                return;
            }
            updateLayout();
        }

        @Override
        protected boolean shouldHideCard() {
            // The card stays hidden until both an item and a response exist and the response's
            // final data is non-empty.
            return itemInfo == null ||
                    boothsResp == null ||
                    boothsResp.isFinalDataEmpty();
        }

        /**
         * Width feeds height, height feeds the layout params, and both go into the new adapter as
         * a ViewSize.
         */
        private void updateLayout() {
            int pagerWidth = calcPagerWidth(itemInfo);
            int pagerHeight = calcPagerHeight(pagerWidth);
            setPagerHeight(pagerWidth, pagerHeight);
            setupAdapter(((FragmentActivity) context).getSupportFragmentManager(), itemInfo,
                    boothsResp.finalCCRespList,
                    new ViewSize(pagerWidth, pagerHeight));
        }

        @Override
        protected void onBindItem(HealthManageItemInfo data, int position) {
            super.onBindItem(data, position);
            itemInfo = data;
            // Re-applies the last response so a rebound item shows loaded data without waiting for
            // another emission.
            onDataLoaded(boothsResp);
        }

        private void setupAdapter(FragmentManager fm, HealthManageItemInfo data, List<VCourseCategoryResp> ccRespList,
                                  ViewSize size) {
            // Example: on page 2 of 4, a rebuild with 4 pages restores page 2, but a rebuild with
            // 3 pages leaves the pager wherever setAdapter put it.
            int current = pager.getCurrentItem();
            int oldCount = (adapter == null) ? 0 : adapter.getCount();
            adapter = new HcCourceAdapter(fm, ccRespList, size, moduleInfo);
            pager.setAdapter(adapter);
            if (current < adapter.getCount() && oldCount == adapter.getCount()) {
                pager.setCurrentItem(current);
            }
            // Auto-scroll runs only when there are pages and the module is not phys-consult;
            // otherwise any running animation is cancelled.
            if (adapter.getCount() > 0 && isNotPhysConsult(data)) {
                playAnimation();
            } else {
                clearAnimation();
            }
        }

        private void playAnimation() {
            // One animation is reused across adapter rebuilds instead of being recreated each
            // time.
            if (courseAnimation == null) {
                courseAnimation = new HcCourseAnimation(pager);
            }
            courseAnimation.startAutoScroll();
        }

        private void clearAnimation() {
            if (courseAnimation != null) {
                courseAnimation.cancelScroll(true);
                // Set to null so later start and stop calls do nothing until playAnimation runs
                // again.
                courseAnimation = null;
            }
        }

        /**
         * Screen width minus the border's left and right margins, both converted from dp.
         * itemInfo, its module info and widgetBorder must be non-null. Example: at 1080px and
         * density 3, margins of 12 and 12 give 1080 - 36 - 36 = 1008.
         */
        private int calcPagerWidth(HealthManageItemInfo itemInfo) {
            int width;
            DCWidgetModuleInfo moduleInfo = itemInfo.getData();
            DCWidgetBorder border = moduleInfo.widgetBorder;
            int padding = DisplayUtil.dpToPx(context, border.leftMargin);
            int margin = DisplayUtil.dpToPx(context, border.rightMargin);
            width = DisplayUtil.getScreenWidth(context) - padding - margin;
            return width;
        }

        /**
         * Removes 10dp on each side, then divides by the constant and truncates. Example: 1008 at
         * density 3 becomes 1008 - 60 = 948, and 948 / 1.9736842 ≈ 480.3, so 480.
         */
        public int calcPagerHeight(int pagerWidth) {
            final int paddingLeft = dpToPx(10);
            pagerWidth -= 2 * paddingLeft;
            return (int) (pagerWidth / 1.9736842f);
        }

        private int dpToPx(int dp) {
            // Adding 0.5 before the cast rounds to nearest; 10dp at density 2.75 gives 27.5 + 0.5
            // = 28.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        private void setPagerHeight(int pagerWidth, int pagerHeight) {
            // Layout params change only when the height changes, so repeated binds with the same
            // size request no relayout.
            if (lastHeight != pagerHeight) {
                lastHeight = pagerHeight;
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = pagerHeight;
                pager.setLayoutParams(params);
            }
        }

        private String tabTag(PajkTabLayout.Tab tab) {
            if (tab == null) {
                return "";
            }
            // A null tab text is printed as "null"; position is appended so that tabs with equal
            // text still differ.
            return tab.getText() + "_" + tab.getPosition();
        }
    }
}
