/*
 * Shows a titled grid of pictures that the user can tick one by one or all at once, and hands back
 * the ticked original paths. bindData builds two parallel lists from the non-empty input paths:
 * PicSelect entries holding path and ticked state, and thumbnail paths used for full-screen
 * viewing. PicSelectAdapter reads and flips the ticked flags in that shared PicSelect list while
 * the grid is shown. getSelectPicArray reads the same flags later. The select-all button's clicks
 * also fire analytics events chosen by comparing the title against two known string resources.
 */
package com.pingan.papd.health.shareformoney;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyEventHelper;
import com.ixrovo.widgetutil.scrollview.NoScrollGridView;
import com.pingan.papd.ui.activities.PageBigImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound view whose child views come from an inflated layout; bindData must be called before
 * selections mean anything.
 */
public class ShareForMoneyPicSelectView extends FrameLayout {
    private Context context;
    private TextView titleView;
    private TextView selectAllView;
    private NoScrollGridView picGridView;
    private PicSelectAdapter adapter;
    /**
     * Shared with the adapter, so a tick made in the grid is seen here without any copy step.
     */
    private List<PicSelect> picSelects;
    /**
     * Same order and length as picSelects, because both are filled in the same loop iteration;
     * index i in one matches index i in the other.
     */
    private ArrayList<String> thumbnailPaths;

    public ShareForMoneyPicSelectView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShareForMoneyPicSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareForMoneyPicSelectView(@NonNull Context context, @Nullable AttributeSet attrs,
                                      @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor funnels here; the layout is attached to this FrameLayout, so the later
     * findViewById calls search the inflated children.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.share_sfm_pic_select_view_layout, this, true);
        titleView = (TextView)findViewById(com.ixrovo.scan.R.id.tv_title);
        selectAllView = (TextView) findViewById(R.id.tv_select);
        picGridView = (NoScrollGridView) findViewById(R.id.gv_pic);
    }

    /**
     * Rebuilding the lists and adapter on each call drops any earlier ticks. itemId is passed only
     * to the analytics events.
     */
    public void bindData(final String title, List<String> picPaths, final long itemId) {
        titleView.setText(title);

        // A null list leaves the title updated but the grid, lists and select-all button as they
        // were; getSelectPicArray then returns whatever the previous bind left, or an empty list
        // if none.
        if (picPaths == null) {
            return ;
        }

        picSelects = new ArrayList<PicSelect>();
        thumbnailPaths = new ArrayList<String>();
        for (String picPath : picPaths) {
            // Empty paths are skipped in both lists alike, keeping them aligned; for example
            // inputs a, "", b give two entries, a and b.
            if (TextUtils.isEmpty(picPath)) {
                continue;
            }

            PicSelect picSelect = new PicSelect();
            picSelect.path = picPath;
            picSelects.add(picSelect);
            thumbnailPaths.add(ImageUtils.getThumbnailFullPath(picPath, ""));
        }

        adapter = new PicSelectAdapter(context, thumbnailPaths, picSelects);
        picGridView.setAdapter(adapter);

        // A fresh listener is set on each bind, so its toggle state restarts at false, meaning the
        // first click always selects all.
        selectAllView.setOnClickListener(new OnClickListener() {
            // Tracks only this button's own presses; single-item ticks in the grid do not change
            // it.
            boolean status = false;
            @Override
            public void onClick(View v) {
                status = !status;

                if (status) {
                    adapter.selectAll();
                    selectAllView.setText(R.string.health_share_money_deselect_all);

                    selectAllView.setTextColor(context.getResources().getColor(
                            R.color.sfm_cancel_select_all));
                    selectAllView.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.shape_share_for_money_cancel_all_select));

                    // Analytics go out only when the title equals one of the two resource strings;
                    // any other title toggles selection silently.
                    if (getResources().getString(R.string.health_share_money_goods_pic).equals(title)) {
                        ShareForMoneyEventHelper.sendEarnomenyFwdGoodSelectAllClick(context, itemId);
                    } else if (getResources().getString(R.string.health_share_money_seller_pic).equals(title)) {
                        ShareForMoneyEventHelper.sendEarnomenyFwdSellSelectAllClick(context, itemId);
                    }
                } else {
                    adapter.deselectAll();
                    selectAllView.setText(R.string.health_share_money_select_all);

                    selectAllView.setTextColor(context.getResources().getColor(
                            R.color.sfm_select_all));
                    selectAllView.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.shape_share_for_money_change));

                    if (getResources().getString(R.string.health_share_money_goods_pic).equals(title)) {
                        ShareForMoneyEventHelper.sendEarnomenyFwdGoodCancelAllClick(context, itemId);
                    } else if (getResources().getString(R.string.health_share_money_seller_pic).equals(title)) {
                        ShareForMoneyEventHelper.sendEarnomenyFwdSellCancelAllClick(context, itemId);
                    }
                }
            }
        });
    }

    /**
     * Walks picSelects in input order and returns the original paths, not thumbnails, of ticked
     * entries; the result is a new list, empty when nothing is ticked or nothing was bound.
     */
    public ArrayList<String> getSelectPicArray() {
        ArrayList<String> picArray = new ArrayList<String>();

        if(picSelects != null) {
            for (int i=0; i < picSelects.size(); i++) {
                PicSelect picSelect = picSelects.get(i);
                if (picSelect.selected) {
                    picArray.add(picSelect.path);
                }
            }
        }

        return picArray;
    }

    /**
     * Binds PicSelect entries to grid cells; it mutates the list it is given rather than keeping
     * its own copy of the state.
     */
    private static class PicSelectAdapter extends BaseAdapter {
        private Context context;
        private List<PicSelect> items;
        private ArrayList<String> picPaths;
        private String thumbSize;

        public PicSelectAdapter(Context context, ArrayList<String> paths, List<PicSelect> items) {
            this.context = context;
            this.items = items;
            this.picPaths = paths;

            // The cell dimension in pixels becomes a square size string, e.g. 120 gives "120x120",
            // used to request sized thumbnails.
            int itemsize = context.getResources().getDimensionPixelOffset(R.dimen.sfm_select_item_pic);
            this.thumbSize = itemsize + "x" + itemsize;
        }

        /**
         * Both bulk methods set every flag and then call notifyDataSetChanged so visible cells
         * redraw their icons through getView.
         */
        public void selectAll() {
            for (PicSelect picSelect : items) {
                picSelect.selected = true;
            }

            notifyDataSetChanged();
        }

        public void deselectAll() {
            for (PicSelect picSelect : items) {
                picSelect.selected = false;
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getPicSelect(position);
        }

        public PicSelect getPicSelect(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled cells through the holder stored as the view tag; listeners are set again
         * on every call so a recycled cell acts on its current position, not the one it first
         * showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.share_sfm_pic_select_item, null, false);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder)convertView.getTag();
            }

            final PicSelect picSelect = getPicSelect(position);
            // Loads the thumbnail at the cell size, showing a color resource as placeholder until
            // the image arrives.
            ImageLoaderUtil.loadImage(context, itemViewHolder.picView, ImageUtils.getThumbnailFullPath(picSelect.path, thumbSize), R.color.health_home_widget_default_color);
            itemViewHolder.selectIconView.setImageResource(picSelect.selected ? R.drawable.sfm_item_pic_select
                    : R.drawable.sfm_item_pic_unselect);

            itemViewHolder.picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer on the thumbnail list at this position; the
                    // parallel-list invariant makes the position match the tapped picture.
                    if (picPaths != null && picPaths.size() > 0) {
                        Intent intent = PageBigImageActivity.createIntent(context, picPaths, position, false, false);
                        context.startActivity(intent);
                    }
                }
            });

            // A final copy is needed for the inner listener to capture the holder.
            final ItemViewHolder holder = itemViewHolder;
            itemViewHolder.selectContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared flag and redraws only this cell's icon, so no full data-set
                    // refresh is needed.
                    picSelect.selected = !picSelect.selected;
                    holder.selectIconView.setImageResource(picSelect.selected ? R.drawable.sfm_item_pic_select
                            : R.drawable.sfm_item_pic_unselect);
                }
            });

            return convertView;
        }

        private static class ItemViewHolder {
            ImageView picView;
            ImageView selectIconView;
            FrameLayout selectContainer;

            ItemViewHolder(View itemView) {
                this.picView = (ImageView)itemView.findViewById(R.id.iv_item_img);
                this.selectIconView = (ImageView)itemView.findViewById(R.id.iv_item_select);
                this.selectContainer = (FrameLayout)itemView.findViewById(R.id.fl_item_select);
            }
        }
    }

    /**
     * One grid entry: its original path and whether the user has ticked it; unticked by default.
     */
    private static class PicSelect {
        String path;
        boolean selected;
    }
}
