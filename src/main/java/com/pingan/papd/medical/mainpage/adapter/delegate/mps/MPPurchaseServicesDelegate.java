/*
 * Renders a "my service" card: a header with an optional logo and title, above a horizontal list
 * of service icons whose width is split into five columns. The view model's live data delivers
 * icon lists, and onBindItem delivers the module info. Each stores its part and calls
 * onDataLoaded, which hides the card until both exist and the list is non-empty, then sets item
 * width, header and adapter data. A scroll listener records the list's horizontal offset, so
 * rebinding with the same item count restores the position, while a count change sends the list
 * back to the start.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.mps;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.EnterpriseDetails;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.hmp.adapter.v2.service.MyServiceItemDecoration;
import com.pingan.papd.medical.mainpage.adapter.MPPurchaseServicesRvAdapter;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VOCIconInfoList;
import com.pingan.papd.medical.mainpage.ventity.listitem.PurchaseServiceItemInfo;
import com.pingan.papd.ui.activities.main.medical.manager.EnterpriseCacheManager;

public class MPPurchaseServicesDelegate extends AbsDymicLoadItemViewDelegate {

    @Override
    protected DyncLoadItemView createItemView() {
        return createViewModel();
    }

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a root, so the container's default layout params apply when it is
        // added.
        View view = inflater.inflate(R.layout.view_mp_v2_my_service, null);
        container.addView(view);
    }

    protected ViewHolder createViewHolder(View itemView) {
        // The base wrapping runs, but its returned holder is discarded in favour of this
        // ViewHolder.
        super.wrapViewHolder(itemView);
        return new ViewHolder(itemView);
    }

    protected PurchaseServicesViewModel createViewModel() {
        return new PurchaseServicesViewModel(context);
    }

    public class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, PurchaseServiceItemInfo> {
        private View rootView;
        private ImageView icon;
        private TextView title;
        private RecyclerView recyclerView;
        private MPPurchaseServicesRvAdapter adapter;
        private DCWidgetModuleInfo widgetInfo;
        /**
         * Latest list from live data, kept so that onBindItem can re-apply it.
         */
        private VOCIconInfoList iconList;
        /**
         * scrollOffset holds the total horizontal scroll distance of the list.
         */
        private int lastItemCount = 0, scrollOffset = 0;
        /**
         * Divisor in calcItemWidth: the usable width is split into this many equal items.
         */
        private final int columnCount = 5;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            ((PurchaseServicesViewModel) MPPurchaseServicesDelegate.this.view).getLiveData()
                    .observe(MPPurchaseServicesDelegate.this.lifecycleOwner, data -> {
                DLog.tag("Dyitem").log("MPPurchaseServicesDelegate--data-->>" + data);
                onDataLoaded(data);
            });
        }

        private void onDataLoaded(VOCIconInfoList data) {
            this.iconList = data;
            // Visibility is refreshed first, and the return keeps updateItems from running with a
            // null widgetInfo or iconList.
            refreshCardVisibility();
            if (shouldHideCard()) {
                return;
            }
            updateItems();
        }

        /**
         * update icon list, header and item width
         */
        private void updateItems() {
            if (widgetInfo != null && widgetInfo.widgetBorder != null) {
                // Recomputed only when a border exists; otherwise the list keeps whatever width it
                // already carried.
                iconList.singleItemWidth = calcItemWidth(widgetInfo.widgetBorder);
            }
            bindHeader(widgetInfo);
            bindAdapter(widgetInfo);
        }

        @Override
        protected boolean shouldHideCard() {
            // Hidden until both the module info and a non-empty icon list are present.
            return widgetInfo == null ||
                    iconList == null ||
                    iconList.isEmpty();
        }

        @Override
        protected void onInitView(View view) {
            super.onInitView(view);
            rootView = itemView;
            icon = (ImageView) ViewUtil.findView(rootView, R.id.ms_icon);
            title = (TextView) ViewUtil.findView(rootView, R.id.ms_title);
            recyclerView = (RecyclerView) ViewUtil.findView(rootView, R.id.ms_rv_pager);
            // Horizontal, non-reversed list; the adapter and decoration are attached once per view
            // here, not on each bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            adapter = new MPPurchaseServicesRvAdapter(mContext);
            recyclerView.setAdapter(adapter);
            addDecoration();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Stores the absolute offset from the list start rather than summing dx, so it
                    // stays correct after programmatic scrolls.
                    scrollOffset = recyclerView.computeHorizontalScrollOffset();
                }
            });
            // The exposure event is posted once per view initialisation, not on every bind.
            trackServiceExpose();
        }

        private void trackServiceExpose() {
            MPEvent.create(mContext)
                    .setEventType("app.medmain.my_service.0")
                    .postEvent();
        }

        @Override
        protected void onBindItem(PurchaseServiceItemInfo data, int position) {
            super.onBindItem(data, position);
            widgetInfo = data.getData(); // 子项的数据应该来自模块的数据
            // Re-applies the last loaded list so a rebind does not wait for new live data.
            onDataLoaded(iconList);
        }

        private void addDecoration() {
            MyServiceItemDecoration decoration = new MyServiceItemDecoration(mContext);
            decoration.setThumbColor(Color.parseColor("#2D95FF"));
            decoration.setTrackColor(Color.parseColor("#DDDDDD"));
            recyclerView.addItemDecoration(decoration);
        }

        private void bindAdapter(DCWidgetModuleInfo data) {
            // Data is updated before restoring scroll, so the offset applies to the new items.
            adapter.updateData(iconList, data);
            // the saved scroll offset is reset when the item count changes
            if (iconList != null && iconList.value != null) {
                int newItemCount = iconList.value.size();
                if (lastItemCount != newItemCount) {
                    lastItemCount = newItemCount;
                    scrollOffset = 0;
                }
                // Scrolls by the gap between the saved and current offsets. Example: saved 300 and
                // current 0 gives scrollBy(300); after a count change from 10 to 12 the saved
                // offset becomes 0, so the list returns to its start.
                recyclerView.scrollBy(scrollOffset - recyclerView.computeHorizontalScrollOffset(), 0);
            }
        }

        private void bindHeader(DCWidgetModuleInfo data) {
            // The logo shows only for enterprise users whose cached details have a non-empty logo;
            // every other case hides the icon.
            if (UserInfoUtil.isEnterpriseUser(mContext)) {
                EnterpriseDetails details = EnterpriseCacheManager.getInstance().getEnterpriseDetails(mContext);
                if (details != null && !TextUtils.isEmpty(details.logo)) {
                    icon.setVisibility(View.VISIBLE);
                    String iconUrl = ImageUtils.getThumbnailFullPath(details.logo, "");
                    // ARGB_8888 decoding, with a placeholder drawable shown until the image loads.
                    RequestOptions options = new RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(R.drawable.icon_load_default_bg);
                    GlideUtil.loadImage(mContext, icon, iconUrl, options);
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
            }
            // When no title is given the text view keeps its previous text.
            if (data != null && data.widgetTitle != null && !TextUtils.isEmpty(data.widgetTitle.title)) {
                title.setText(data.widgetTitle.title);
            }
        }

        /**
         * Screen width minus the side margins and a fixed 20dp gap, divided among the columns; a
         * null border means 12dp on each side. Example: 1080px at density 3 with 12 and 12 is 44dp
         * = 132px, and (1080 - 132) / 5 = 189 by integer division.
         */
        private int calcItemWidth(DCWidgetBorder border) {
            int rightPadding, leftPadding, spaceWeight;
            if (border == null) {
                leftPadding = rightPadding = 12;
            } else {
                leftPadding = border.leftMargin;
                rightPadding = border.rightMargin;
            }
            spaceWeight = 20;
            Context context = mContext;
            return (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, leftPadding + rightPadding + spaceWeight)) / columnCount;
        }
    }
}
