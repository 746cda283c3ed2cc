/*
 * Base RecyclerView adapter for one info-flow tab list with a fixed row layout: position 0 is the
 * ad row, position 1 is the head tab row, and later rows are an error row, an empty row or data
 * items. getItemCount and getItemViewType decide the row kinds from infoList and showError.
 * onCreateViewHolder and onBindViewHolder build and fill the ad, tab, empty and error rows. Data
 * rows of type 4000 are left to subclasses, which override both methods and map a position to a
 * list index by subtracting 2. The setters store state that is read at bind time, and only some of
 * them refresh the list.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.tabs.HomeBottomTabsAdvertisingView;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.IListItemDataErrorListener;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.ITabItemChangedListener;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.InfoFlowHeadTabView;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so clearAll empties the caller's own list objects.
     */
    protected List<IInfoFlowBaseInfo> infoList;
    protected List<HeadTabItemBaseInfo> tabList;
    protected ADNewModel.Api_ADROUTER_AdAppResponse adResponse;
    protected Context context;

    private ITabItemChangedListener tabItemChangedListener;
    private HeadTabItemBaseInfo selectedTab;
    private InfoFlowHeadTabView.EventListener eventListener;

    protected RCShowcase showcase;
    /**
     * True except between setAdResponse and the next ad bind. A new response sets it to false,
     * bindAd passes that false once and then sets it back to true, so later rebinds of the ad row
     * pass true.
     */
    protected boolean adBindPending = true;
    /**
     * Ad position code passed to the ad view. Subclasses set their own code in their constructors.
     */
    protected String adPositionCode = "";

    private boolean showError = false;

    private IListItemDataErrorListener errorListener;

    protected BaseAdapter(Context context) {
        this.context = context;
    }

    public void setInfoList(List<IInfoFlowBaseInfo> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list. The tab row shows the new tabs on its next bind, for example
     * after setInfoList or setAdResponse.
     */
    public void setTabList(List<HeadTabItemBaseInfo> tabList) {
        this.tabList = tabList;
    }

    public void setAdResponse(ADNewModel.Api_ADROUTER_AdAppResponse adResponse) {
        this.adResponse = adResponse;
        this.adBindPending = false;
        // Refreshes only when a response is present and tabs exist. Otherwise the new response
        // appears at the next bind.
        if (this.adResponse != null && tabList != null && !tabList.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedTab(HeadTabItemBaseInfo tab) {
        this.selectedTab = tab;
    }

    public HeadTabItemBaseInfo getSelectedTab() {
        return selectedTab;
    }

    public void setTabItemChangedListener(ITabItemChangedListener listener) {
        this.tabItemChangedListener = listener;
    }

    public void setShowcase(RCShowcase showcase) {
        this.showcase = showcase;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
        // Only turning the error on refreshes the list. Turning it off waits for another refresh,
        // such as setInfoList.
        if (this.showError) {
            notifyDataSetChanged();
        }
    }

    public void setErrorListener(IListItemDataErrorListener listener) {
        this.errorListener = listener;
    }

    public RCShowcase getShowcase() {
        return showcase;
    }

    public ITabItemChangedListener getTabItemChangedListener() {
        return tabItemChangedListener;
    }

    public int getInfoCount() {
        if (infoList == null || infoList.isEmpty()) {
            return 0; //none
        }
        return infoList.size();
    }

    /**
     * Does nothing here. The subclasses below override it to clear their exposure keys.
     */
    public void reset() {

    }

    /**
     * Empties both lists in place and drops the context, showcase, selected tab, ad response and
     * tab listener. showError, eventListener, errorListener and adBindPending keep their values.
     */
    public void clearAll() { //清空所有数据
        if (tabList != null) {
            tabList.clear();
        }
        if (infoList != null) {
            infoList.clear();
        }
        context = null;
        showcase = null;
        selectedTab = null;
        adResponse = null;
        tabItemChangedListener = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4000 and unknown types fall through to null here, so data rows must be created by a
        // subclass.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2000:
                viewHolder = new HeadTabViewHolder(new InfoFlowHeadTabView(context));
                break;
            case 1000:
                viewHolder = new ADViewHolder(new HomeBottomTabsAdvertisingView(context));
                break;
            case 3000:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_info_flow_empty_view_item, parent, false));
                break;
            case 5000: {
                View view = LayoutInflater.from(context).inflate(R.layout.view_info_flow_list_item_error_view, parent, false);
                viewHolder = new ListItemErrorViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2000:
                bindHeadTab(holder);
                break;
            case 1000:
                bindAd(holder);
                break;
            case 5000:
                bindError(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Error mode shows exactly three rows: ad, head tab and error.
        if (showError) {
            return 3;
        }
        // A null list means nothing has been set yet, so not even the ad or tab rows show.
        if (infoList == null) {
            return 0;
        }
        if (infoList.isEmpty()) {
            return 3; // 0,1,2  0:ad,1:head tab,2:empty view
        }

        // Example: 5 items give 7 rows, with row 2 holding item 0 and row 6 holding item 4.
        return infoList.size() + 2; // 0,1 : 0:ad,1:head tab  2..n+1:data item
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 1000;
            case 1:
                return 2000;
            default:
                // Checked before the empty case, so the error row wins even when the list is
                // empty.
                if (showError) {
                    return 5000;
                }
                if (infoList != null && infoList.isEmpty()) {
                    return 3000;
                }
                return 4000;
        }
    }

    protected void bindAd(RecyclerView.ViewHolder holder) {
        // Without a response the ad row keeps whatever it showed before.
        if (adResponse == null) {
            return;
        }
        ADViewHolder vh = (ADViewHolder) holder;
        vh.adView.setData(adPositionCode, adResponse, adBindPending);
        adBindPending = true;
    }

    protected void bindHeadTab(RecyclerView.ViewHolder holder) {
        if (tabList == null) {
            return;
        }
        HeadTabViewHolder vh = (HeadTabViewHolder) holder;
        InfoFlowHeadTabView headTabView = vh.headTabView;
        headTabView.setSelectedTab(selectedTab);
        headTabView.setMoreTabInfo(showcase);
        headTabView.setDataList(tabList);
        // A null listener is not passed, so the view keeps any listener it already had.
        if (eventListener != null) {
            headTabView.setEventListener(eventListener);
        }
        headTabView.setTabItemChangedListener(getTabItemChangedListener());
    }

    protected void bindError(RecyclerView.ViewHolder holder) {
        if (showError) {
            View refreshBtn = holder.itemView.findViewById(com.ixrovo.scan.R.id.btn_error_refresh);
            // The lambda reads selectedTab when clicked, so a retry uses the tab selected at click
            // time, not at bind time.
            refreshBtn.setOnClickListener(v -> errorListener.onRetry(selectedTab));
        }
    }

    public void setEventListener(InfoFlowHeadTabView.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public static class ListItemErrorViewHolder extends RecyclerView.ViewHolder {
        public ListItemErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeadTabViewHolder extends RecyclerView.ViewHolder {
        InfoFlowHeadTabView headTabView;

        public HeadTabViewHolder(InfoFlowHeadTabView headTabView) {
            super(headTabView);
            this.headTabView = headTabView;
        }
    }

    public static class ADViewHolder extends RecyclerView.ViewHolder {
        HomeBottomTabsAdvertisingView adView;

        public ADViewHolder(HomeBottomTabsAdvertisingView adView) {
            super(adView);
            this.adView = adView;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
