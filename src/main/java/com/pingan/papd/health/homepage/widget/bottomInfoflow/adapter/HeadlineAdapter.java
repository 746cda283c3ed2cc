/*
 * Relies on BaseAdapter for the view types and the rows above the channels. Type 4000 gets a
 * HeadlineItemView, and every other type is handled by BaseAdapter. Channels start at adapter
 * position 2, so position p shows infoList item p - 2 with tag p - 1; position 2 is the first
 * channel, with tag 1.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Headline_HeadlineChannelListVO;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.HeadlineItemView;

/**
 * The headline page's list: below the ad and tab rows, one HeadlineItemView per channel (its tag
 * is its 1-based position, which its events report).
 */
public class HeadlineAdapter extends BaseAdapter {

    public HeadlineAdapter(Context context) {
        super(context);
        // The ad booth code for this list; the field is declared in BaseAdapter.
        adPositionCode = "MP021";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4000) {
            return new HeadlineViewHolder(new HeadlineItemView(context));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, for every view type.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 4000 && infoList != null) {
            HeadlineItemView view = ((HeadlineViewHolder) holder).itemView;
            view.setTag(position - 1);
            // The cast assumes infoList holds a HeadlineChannel at every index that maps to type
            // 4000.
            view.setData((Api_Headline_HeadlineChannelListVO.HeadlineChannel) infoList.get(position - 2));
        }
    }

    public static class HeadlineViewHolder extends RecyclerView.ViewHolder {
        /**
         * A typed copy of the item view, so binding needs no cast.
         */
        final HeadlineItemView itemView;

        public HeadlineViewHolder(HeadlineItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
