/*
 * Binds a row that holds a horizontal RecyclerView of videos. Each holder builds its own
 * DNVideosAdapter once, using the displayType given to the delegate, and bind hands that adapter
 * the item's videoList. A row without videos is hidden.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.delegate.DNVideosAdapter;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * 视频横向列表条目
 */
public class DNVideosDelegate extends AbsDNDelegate {

    /**
     * Passed unchanged to every DNVideosAdapter that this delegate's holders create.
     */
    private int displayType;

    public DNVideosDelegate(Context context, int displayType) {
        super(context);
        this.displayType = displayType;
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.it_doctor_news_videos, parent, false);
        return new ViewHolder(view);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public class ViewHolder extends AbsDNViewHolder<View, HeadLineItemInfo> {

        RecyclerView videoRecycler;
        DNVideosAdapter videoAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            videoRecycler = (RecyclerView) itemView.findViewById(R.id.rv_dn_videos);
            // The adapter starts with an empty list and is reused for every item bound to this
            // holder; setItems swaps in each new list.
            videoAdapter = new DNVideosAdapter(mContext, new ArrayList<>(), displayType);
            videoRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            videoRecycler.setAdapter(videoAdapter);
        }

        @Override
        public void bind(HeadLineItemInfo info, int position) {
            super.bind(info, position);

            // Hides the row when the item, its data or its video list is null or empty, and shows
            // it again otherwise, because holders are reused.
            if (!hasVideos(info)) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            VHeadlineInfo headlineInfo = info.getData();
            videoAdapter.setItems(headlineInfo.videoList);

        }

        @Override
        protected void onViewCreated(View itemView) {

        }

        /**
         * True only when info, its data and a non-empty videoList all exist.
         */
        private boolean hasVideos(HeadLineItemInfo info) {
            if (info == null) {
                return false;
            }
            if (info.getData() == null) {
                return false;
            }

            VHeadlineInfo headlineInfo = info.getData();
            if (headlineInfo == null) {
                return false;
            }
            return headlineInfo.videoList != null && headlineInfo.videoList.size() != 0;
        }
    }
}
