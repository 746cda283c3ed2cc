/*
 * Shows a row of share channel entries, one view per item, inside a linear container inflated from
 * a layout. setData copies the given items into the view's own list, builds a fresh adapter over
 * that list and adds one adapter-made view per item. Each item view takes its title and icon from
 * the item's shareType, iconText and iconUrl. A click looks up the item by its position in the
 * shared list and passes it to the listener from setOnViewClickListener. That listener is read at
 * click time, so it may be set before or after setData.
 */
package com.ixrovo.sharemodule.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.common.BaseListAdapter;
import com.ixrovo.sharemodule.entity.BaseShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareItemsView extends RelativeLayout {

    public interface OnViewClickListener<T> {

        void onItemClick(T item);
    }

    /**
     * Raw type, so the listener receives the clicked BaseShareItem as a plain Object; while null,
     * clicks do nothing.
     */
    private OnViewClickListener listener;

    class SnsListAdapter extends BaseListAdapter {

        @Override
        public BaseListAdapter.ViewHolder createViewHolder(int position, View view) {
            return createItemViewHolder(position, view);
        }

        public SnsListAdapter(Context context) {
            super(context);
        }

        public SnsListAdapter(Context context, List<BaseShareItem> items) {
            super(context, items);
        }

        @Override
        public View createView(final int position, LayoutInflater inflater, ViewGroup parent) {
            // Inflated with no parent, so no parent applies the layout_* attributes of the item
            // layout's root here.
            return inflater.inflate(R.layout.sns_share_icon_view, null);
        }

        /**
         * Holds the item's clickable layout, icon and name views, looked up once when the holder
         * is made.
         */
        public class HallDoctorViewHolder extends BaseListAdapter.ViewHolder {
            public LinearLayout itemLayout;

            public ImageView iconView;

            public TextView nameView;

        }

        public HallDoctorViewHolder createItemViewHolder(final int position, View view) {
            HallDoctorViewHolder holder = new HallDoctorViewHolder();
            holder.itemLayout = view.findViewById(R.id.ll_share_dlg_item);
            holder.iconView = view.findViewById(R.id.sns_icon);
            holder.nameView = view.findViewById(R.id.sns_name);
            // The handler captures position when it is made and reads the item from the outer
            // view's items list, so that list must still hold an item at that index when clicked;
            // setData replaces the list contents and all views together.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareItemsView.this.listener != null) {
                        ShareItemsView.this.listener.onItemClick(ShareItemsView.this.items.get(position));
                    }
                }
            });

            return holder;
        }

        @Override
        public void bindView(int position, Object item, BaseListAdapter.ViewHolder holder) {
            bindItem(position, (BaseShareItem) item, (HallDoctorViewHolder) holder);
        }

        public void bindItem(int position, BaseShareItem data, HallDoctorViewHolder holder) {
            // shareType indexes both resource arrays; for a null item or a negative type nothing
            // is bound and the layout's own content stays.
            if (data == null || data.shareType < 0) {
                return;
            }
            // A custom iconText wins; otherwise the built-in title is used, e.g. shareType 1 with
            // an empty iconText shows the second title entry.
            if (TextUtils.isEmpty(data.iconText)) {
                holder.nameView.setText(ShareItemsView.this.getResources().getString(TITLE_RES_IDS[data.shareType]));
            } else {
                holder.nameView.setText(data.iconText);
            }
            if (TextUtils.isEmpty(data.iconUrl)) {
                holder.iconView.setImageResource(ICON_RES_IDS[data.shareType]);
            } else {
                // The image is requested at a 50dp square, sent as a size string such as "150x150"
                // on a 3x density screen, with the type's built-in icon as the last argument.
                int width = ShareItemsView.this.getResources().getDimensionPixelSize(R.dimen.image_50dp);
                int height = ShareItemsView.this.getResources().getDimensionPixelSize(R.dimen.image_50dp);
                ServiceManager.get().getImageService().displayImage(ShareItemsView.this.getContext(), holder.iconView, data.iconUrl, width + "x" + height, ICON_RES_IDS[data.shareType]);
            }
        }

    }

    /**
     * Indexed by shareType, in the same order as ICON_RES_IDS, giving types 0 to 7; a type above
     * that range throws ArrayIndexOutOfBoundsException in bindItem.
     */
    private static final int[] TITLE_RES_IDS = {R.string.share_channel_title_health_circle,
            R.string.share_channel_title_weixin_friend,
            R.string.share_channel_title_weixin_circle,
            R.string.share_channel_title_weibo,
            R.string.share_channel_title_sms,
            R.string.share_channel_title_qzone,
            R.string.share_channel_title_qq_friend,
            R.string.share_channel_title_shop_password,
    };

    private static final int[] ICON_RES_IDS = {R.drawable.login_jkq_nor,
            R.drawable.share_wx_nor,
            R.drawable.share_pyq_nor,
            R.drawable.share_wb_nor,
            R.drawable.icon_message,
            R.drawable.share_qzone_nor,
            R.drawable.share_qq_friend_nor,
            R.drawable.share_pajk_password_nor
    };


    private LinearLayout container;

    private SnsListAdapter adapter;

    /**
     * The view's own copy of the shown items; click handlers read from it, so it stays the same
     * list object and is only cleared and refilled.
     */
    private List<BaseShareItem> items = new ArrayList<>();

    public ShareItemsView(Context context) {
        this(context, null);
    }

    public ShareItemsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this and container is found among its children.
        View view = inflate(getContext(), R.layout.sns_share_view, this);
        container = view.findViewById(R.id.sns_share_ll);
        container.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.user_avtar_hw));
        // Starts with no items; setData replaces it before any item views are made.
        adapter = new SnsListAdapter(getContext());
    }

    private void refresh() {
        invalidate();
    }

    public void setData(List<BaseShareItem> data) {
        // A null list is ignored and the current entries stay; an empty list clears all entries.
        if (data != null) {
            items.clear();
            // Old views are removed before new ones are added, so repeated calls don't stack
            // entries.
            container.removeAllViews();
            items.addAll(data);
            adapter = new SnsListAdapter(getContext(), items);
            for (int i = 0; i < items.size(); i++) {
                // Each item view is built with no recycled view and no parent, and added in list
                // order.
                container.addView(adapter.getView(i, null, null));
            }
            refresh();
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
