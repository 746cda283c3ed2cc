/*
 * Adapter for the photo grid: each cell loads an image from its file path and shows a check mark
 * when that ImageItem is flagged as selected. It reads the list it was given by reference, so a
 * caller that edits that same list and calls notifyDataSetChanged updates the grid without calling
 * setItems.
 */
package com.ixrovo.selectedphoto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.baselib.R;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.moduleglide.GlideUtil;

import java.util.List;

public class BucketItemAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> items;

    public BucketItemAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    public ImageItem getImageItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and redraws; null gives an empty grid.
     */
    public void setItems(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView imageView;
        private ImageView selectView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_image_bucket_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_item);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Cell height is a quarter of the display width minus the dim_6 size, e.g. 1080 / 4 =
            // 270 pixels less dim_6 on a 1080-pixel-wide display; it is computed once per inflated
            // view and kept when the view is recycled.
            int width = wm.getDefaultDisplay().getWidth() / 4 - context.getResources().getDimensionPixelSize(R.dimen.dim_6);
            viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.iv_image_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because recycled cells carry the previous image's
        // marker; the flag itself is toggled by the activity's click handler.
        if (items.get(position).isSelected) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectView.setVisibility(View.GONE);
        }
        GlideUtil.loadImage(context, viewHolder.imageView, items.get(position).imagePath, R.drawable.gray_conner_bg);
        return convertView;
    }
}
