/*
 * Adapter that draws one row per album in the album list: the album name, the album's first image
 * as a cover, its count, and a marker on the row chosen by setSelectedPosition. It holds the list
 * by reference, and setBuckets swaps the list and redraws.
 */
package com.ixrovo.selectedphoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.baselib.R;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.moduleglide.GlideUtil;

import java.util.List;

public class BucketAdapter extends BaseAdapter {
    private Context context;
    private List<ImageBucket> buckets;
    /**
     * Row that shows the selection marker; it defaults to 0, which is the all-photos album when
     * the list comes from AlbumHelper.
     */
    private int selectedPosition;

    public BucketAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    /**
     * Accepts null, in which case getCount reports 0 rows.
     */
    public void setBuckets(List<ImageBucket> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return getBucket(position);
    }

    public ImageBucket getBucket(int position) {
        return buckets == null ? null : buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index and does not refresh the list; rows pick it up the next time getView
     * runs.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is given, and caches its child views in a
        // ViewHolder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_image_bucket, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.iv_select_bucket);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(buckets.get(position).bucketName)) {
            viewHolder.nameView.setText(buckets.get(position).bucketName);
        }
        int bucketSize = buckets == null ? 0 : buckets.size();
        if (bucketSize < 1) {
            return convertView;
        }
        final ImageBucket bucket = buckets.get(position);
        List<ImageItem> bucketItems = bucket == null ? null : bucket.imageList;
        int bucketItemSize = bucketItems == null ? 0 : bucketItems.size();
        // Albums with no images return before the cover, marker and count are set.
        if (bucketItemSize < 1) {
            return convertView;
        }
        // The first image is the cover; after the activity's in-place sort, this is the newest
        // one.
        final ImageItem item = bucketItems.get(0);
        if (item == null) {
            return convertView;
        }
        String path = item.imagePath;
        GlideUtil.loadImage(context, viewHolder.imageView, path, R.drawable.gray_conner_bg);
        // Both branches set visibility because a recycled row keeps the previous row's state.
        if (position==selectedPosition){
            viewHolder.selectView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.selectView.setVisibility(View.GONE);
        }
        // The count text comes from a format resource filled with bucket.count.
        viewHolder.countView.setText(String.format(context.getString(R.string.tips_selected_pic_counts),bucket.count));
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameView, countView;
        ImageView selectView;
    }
}
