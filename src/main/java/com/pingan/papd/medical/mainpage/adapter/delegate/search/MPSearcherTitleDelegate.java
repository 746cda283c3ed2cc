/*
 * List delegate for the searcher title row. Each row is a HomeHeaderToolBox wrapped in a
 * ViewHolder, and binding the first SearcherItemInfo paints that view's background with a
 * left-to-right gradient from the header's colors.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.search;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm.IViewModel;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.HomeHearder;
import com.pingan.papd.medical.mainpage.ventity.listitem.SearcherItemInfo;
import com.pingan.papd.ui.views.HomeHeaderToolBox;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class MPSearcherTitleDelegate extends BaseDelegate implements IViewModel{
    private String title;

    @Override public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
        bindSearcherItem((ViewHolder) holder, items, position);
    }

    @NonNull @Override public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @NonNull public ViewHolder createViewHolder(ViewGroup parent) {
        // Builds a new HomeHeaderToolBox for each holder from the delegate's context and the title
        // field.
        return new ViewHolder(new HomeHeaderToolBox(context, title));
    }

    public void bindSearcherItem(ViewHolder holder, List<SearcherItemInfo> searcherItemInfos,
                                        int position) {
        // Only the first item is bound, whatever the position; get(0) on an empty list throws.
        holder.onBindItem(searcherItemInfos.get(0), position);
    }

    protected  MPSearcherTitleDelegate() {
        super(null);
    }

    public class ViewHolder extends AbsTitleBaseViewHolder<View, SearcherItemInfo> {
        private HomeHearder headerInfo;
        /**
         * The HomeHeaderToolBox itself, so setting its background recolors the whole row.
         */
        private View backgroundView ;
        public ViewHolder(View itemView) {
            super(itemView);
            this.backgroundView = itemView;
        }

        @Override protected void onBindItem(SearcherItemInfo data, int position) {
            super.onBindItem(data, position);
            headerInfo = data.getData();
            // A missing header, null colors or an empty array leave the background unchanged, so a
            // recycled view keeps the gradient from its last bind.
            if (headerInfo != null && headerInfo.colors != null && headerInfo.colors.length > 0) {
                // The colors are spread evenly from left to right in array order.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, headerInfo.colors);
                backgroundView.setBackground(drawable);
            }
        }

        @Override
        protected void initView(View itemView) {

        }

    }

    public interface OnDHeadLineViewModelCreateListener {

    }
}
