/*
 * List delegate for a searcher item that binds the first SearcherItemInfo of the item list to a
 * ViewHolder, which keeps that item's HomeHearder.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.search;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.IViewModel;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.HomeHearder;
import com.pingan.papd.medical.mainpage.ventity.listitem.SearcherItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class MPSearcherDelegate extends BaseDelegate implements IViewModel{

    /**
     * Uses a raw List and a cast, so the holder must be this delegate's ViewHolder and the list
     * must hold SearcherItemInfo.
     */
    @Override public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
        bindSearcherItem((ViewHolder) holder, items, position);
    }

    @NonNull @Override public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindSearcherItem(ViewHolder holder, List<SearcherItemInfo> searcherItemInfos,
                                        int position) {
        // Binds items.get(0) whatever the position, so every row shows the first item; get(0) on
        // an empty list throws.
        holder.onBindItem(searcherItemInfos.get(0), position);
    }

    @NonNull public ViewHolder createViewHolder(ViewGroup parent) {
        return null;
    }

    protected  MPSearcherDelegate() {
        super(null);
    }

    /**
     * Keeps the bound HomeHearder in headerInfo; initView sets nothing up.
     */
    public class ViewHolder extends AbsTitleBaseViewHolder<View, SearcherItemInfo> {
        private HomeHearder headerInfo;

        @Override protected void onBindItem(SearcherItemInfo data, int position) {
            super.onBindItem(data, position);
            headerInfo = data.getData();
        }

        @Override
        protected void initView(View itemView) {

        }

        protected ViewHolder() {
            super(null);
        }
    }
}
