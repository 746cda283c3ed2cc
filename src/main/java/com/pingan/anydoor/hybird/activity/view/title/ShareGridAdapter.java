/*
 * Feeds a grid with share targets. For each position it builds a vertical layout holding a square
 * icon of fixed size and a centred label. The label colour depends on the type given at
 * construction.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;

import java.util.List;

/**
 * The share panel's entries: an icon over its label (R.id.text).
 */
class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareItem> items;
    private final int type;

    ShareGridAdapter(Context context, List<ShareItem> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list reports zero entries, so the grid never asks for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a new layout.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon's width and height both come from the rym_share_img_width dimension, cut to
        // whole pixels.
        int size = (int) context.getResources().getDimension(R.dimen.rym_share_img_width);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(items.get(position).drawable);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        // The label carries R.id.text so that callers can find it in the returned layout.
        text.setId(R.id.text);
        text.setGravity(Gravity.CENTER);
        text.setText(items.get(position).des);
        // Type 1 uses one label colour and every other type uses the other.
        text.setTextColor(type == 1 ? 0xFF333333 : 0xFF666666);
        layout.addView(text);
        return layout;
    }
}
