/*
 * Renders the trailing "load more" tip row of a list. A null item hides the whole row. Otherwise
 * the item's haNext flag decides which of two layouts is visible: one for more pages, one for no
 * more data. The create and bind overrides forward to public inflate and bind methods, which can
 * also be called directly.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.ventity.listitem.EmptyItemInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class LoadMoreDataTipDelegate extends BaseDelegate<EmptyItemInfo, LoadMoreDataTipDelegate.ViewHolder> {

    public LoadMoreDataTipDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<EmptyItemInfo> items, int position) {
        bindViewHolder(holder, items, position);
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the layout params come from the
        // RecyclerView parent and the holder's view is not added to it twice.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_dn_load_more_data_tip, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindViewHolder(ViewHolder holder, List<EmptyItemInfo> items, int position) {
        EmptyItemInfo emptyItemInfo = items.get(position);
        // A null slot collapses the row to GONE. A later non-null bind does not set it back to
        // VISIBLE.
        if (emptyItemInfo == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // The view model appends this row with news.hasNext. For example, hasNext true shows the
        // "have data" layout, and false shows the "no data" layout.
        if (emptyItemInfo.haNext) {
            holder.noDataLayout.setVisibility(View.GONE);
            holder.haveDataLayout.setVisibility(View.VISIBLE);
        } else {
            holder.noDataLayout.setVisibility(View.VISIBLE);
            holder.haveDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both child layouts are looked up once per inflated view, so binds only toggle visibility.
     */
    static class ViewHolder extends BaseViewHolder {

        private LinearLayout haveDataLayout;
        private LinearLayout noDataLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            haveDataLayout = (LinearLayout) itemView.findViewById(R.id.load_more_have_data);
            noDataLayout = (LinearLayout) itemView.findViewById(R.id.load_more_no_data);
        }
    }
}
