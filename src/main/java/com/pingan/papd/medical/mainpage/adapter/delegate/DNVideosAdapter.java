/*
 * Binds headline items to video cards that show a rounded cover thumbnail, the summary as title,
 * and the item's data in a DNVideoView. A click is tracked first. Then a short-video scheme opens
 * whose content is JSON holding the clicked id, inType and the ids of every item in the list. The
 * adapter keeps the list it was given, and setItems refills that same list in place.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.HDEventWrapper;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.widget.DNVideoView;
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.HeadLineItemInfo;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DNVideosAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Passed unchanged to click tracking and into the scheme JSON.
     */
    private int inType;

    private List<AbsItemInfo<?>> items;

    public DNVideosAdapter(Context context, List<AbsItemInfo<?>> items, int inType) {
        // A null list becomes an empty ArrayList so getItemCount and setItems can use it; a
        // non-null list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<AbsItemInfo<?>>() : items;
        this.context = context;
        this.inType = inType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_dn_video_content, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        // Every item's data must be a VHeadlineInfo or this cast throws.
        final AbsItemInfo item = items.get(position);
        VHeadlineInfo info = (VHeadlineInfo) item.getData();
        // With no video info the row is hidden but binding still goes on. Only null info stops it.
        // Otherwise the row is made visible again, since a recycled holder may have been hidden.
        if (info == null || info.videoInfo == null) {
            holder.itemView.setVisibility(View.GONE);
            if (info == null) {
                return;
            }
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Only HeadLineItemInfo rows feed the video view; other rows keep whatever it was last
        // bound with.
        if (item instanceof HeadLineItemInfo) {
            holder.videoView.bindData((HeadLineItemInfo) item, position);
        }
        // Uses the first image, or an empty string when there are none.
        loadThumbnail(info.images != null && info.images.size() > 0 ? info.images.get(0) : "",
                holder.coverView);

        // An empty summary clears the text so a recycled holder shows no stale title.
        if (TextUtils.isEmpty(info.summary)) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText("" + info.summary);
        }
        final VHeadlineInfo finalInfo = info;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDEventWrapper.trackNewsClick(context, finalInfo, position, inType);
                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append("pajk://headline/shortVideo?");
                uriBuilder.append("content=");
                JSONObject json = new JSONObject();
                try {
                    json.put("postId", finalInfo.id);
                    json.put("inType", inType);
                    json.put("ids", collectVideoIds());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uriBuilder.append(json.toString());
                SchemeUtil.handleScheme(null, context, uriBuilder.toString());
            }
        });
    }

    private void loadThumbnail(String rawUrl, ImageView imageView) {
        // Requests a thumbnail sized to the 140x205dp cover in pixels; at density 2 the size
        // string is "280x410".
        String imgUrl = ImageUtils.getThumbnailFullPath(rawUrl, DensityUtil.dp2px(context, 140) + "x" + DensityUtil.dp2px(context, 205));

        RequestOptions requestOptions = new RequestOptions();
        // RGB_565 uses two bytes per pixel instead of four; one drawable serves as both
        // placeholder and error image.
        requestOptions.fitCenter()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.bg_ad_default)
                .error(R.drawable.bg_ad_default);

        // Rounds all corners by 6dp with no margin; optionalTransform skips resource types it
        // cannot transform.
        RoundedCornersTransformation transformation =
                new RoundedCornersTransformation(DensityUtil.dp2px(context, 6),
                        0,
                        RoundedCornersTransformation.CornerType.ALL);
        requestOptions.optionalTransform(transformation);
        GlideUtil.loadImage(context, imageView, imgUrl, requestOptions);
    }

    /**
     * Items with null data or an id of 0 or less are skipped. Every other item's data must
     * be a VHeadlineInfo, or the cast throws.
     */
    private JSONArray collectVideoIds() {
        if (null == items) {
            return null;
        }
        JSONArray ids = new JSONArray();
        int itemNum = items.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < itemNum; i++) {
            VHeadlineInfo headlineInfo = (VHeadlineInfo) items.get(i).getData();
            if (headlineInfo != null && headlineInfo.id > 0) {
                ids.put(headlineInfo.id);
            }
        }
        return ids;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<AbsItemInfo<?>> items) {
        // Clears and refills the existing list instead of swapping references, so a list handed to
        // the constructor changes too; a null argument throws after the clear.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private DNVideoView videoView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.video_bg);
            titleView = (TextView) itemView.findViewById(R.id.video_title);
            videoView = (DNVideoView) itemView.findViewById(R.id.dn_video_view);
        }
    }
}
