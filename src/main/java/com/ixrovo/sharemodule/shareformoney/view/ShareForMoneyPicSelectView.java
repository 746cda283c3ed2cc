/*
 * Shows a titled grid of pictures, each with a check mark, and one button that toggles between
 * select-all and deselect-all. Nothing appears in the grid until setData runs. setData builds the
 * PicSelect list (raw paths plus selected flags), a parallel list of built image URLs for the
 * full-size viewer, the adapter and both listeners. The adapter owns the selected count and
 * reports through OnSelectListener whether every picture is checked. The view keeps allSelected in
 * step with that report, so the button label and analytics events follow the grid.
 * getSelectPicArray reads the flags back as the chosen raw paths.
 */
package com.ixrovo.sharemodule.shareformoney.view;

import android.content.Context;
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

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.common.ui.NoScrollGridView;
import com.ixrovo.sharemodule.shareformoney.PageBigImageActivity;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneyEventHelper;
import com.ixrovo.sharemodule.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareForMoneyPicSelectView extends FrameLayout {

    private TextView titleView;
    private TextView selectButton;
    private NoScrollGridView picGridView;
    private PicSelectAdapter adapter;
    private List<PicSelect> picSelects;
    private ArrayList<String> picPaths;
    private Context context;
    /**
     * Mirrors whether every picture is checked; it is compared against the adapter's reports so
     * the button is updated only when the state flips.
     */
    private boolean allSelected = false;
    /**
     * 1 and 2 choose the title and which analytics events fire; any other value gets an empty
     * title and no events.
     */
    private int pageType;
    private long id;

    public ShareForMoneyPicSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShareForMoneyPicSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareForMoneyPicSelectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.share_sfm_pic_select_view_layout, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectButton = (TextView) findViewById(R.id.tv_select);
        picGridView = (NoScrollGridView) findViewById(R.id.gv_pic);
    }

    /**
     * The title is set even when pics is null, but then the lists, adapter, pageType and id are
     * left as they were.
     */
    public void setData(int pageType, List<String> pics, long id) {
        titleView.setText(getTitle(pageType));
        if (pics == null) {
            return;
        }
        picSelects = new ArrayList<>();
        picPaths = new ArrayList<>();
        this.pageType = pageType;
        this.id = id;
        // Empty entries are skipped in both lists together, so a grid position indexes the same
        // picture in picSelects and picPaths; for pics ["a", "", "b"], position 1 is "b" in both.
        for (String p : pics) {
            if (TextUtils.isEmpty(p)) {
                continue;
            }
            PicSelect picSelect = new PicSelect();
            picSelect.path = p;
            picSelects.add(picSelect);
            picPaths.add(ImageUtil.buildImageUrl(p,""));
        }
        adapter = new PicSelectAdapter(context, picPaths, picSelects);
        picGridView.setAdapter(adapter);
        // Fires only after single-picture toggles; selectAll and deselectAll do not call it, so
        // the select button below updates the label itself.
        adapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelectChanged(boolean isAllSelected) {
                if (isAllSelected != allSelected) {
                    allSelected = isAllSelected;
                    updateSelectAllButton(isAllSelected);
                }
            }
        });
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // allSelected is flipped first, then the adapter and the button follow the new
                // value.
                allSelected = !allSelected;
                if (allSelected) { // 全不选 改为 全选
                    adapter.selectAll();
                } else { // 全选 改为 全不选
                    adapter.deselectAll();
                }
                updateSelectAllButton(allSelected);
            }
        });
    }

    /**
     * Besides restyling the button, sends a select-all or cancel-all event for page types 1 and 2
     * each time it runs, whether the change came from the button or from toggling the last
     * picture.
     */
    public void updateSelectAllButton(boolean isAllSelected) {
        if (isAllSelected) {
            selectButton.setText(getResources().getString(R.string.share_cancel_all_selected));
            selectButton.setTextColor(context.getResources().getColor(R.color.sfm_cancel_select_all));
            selectButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_share_for_money_cancel_all_select));
            if (1 == pageType) {
                ShareForMoneyEventHelper.sendEarnomenyFwdGoodSelectAllClick(context, id);
            } else if (2 == pageType) {
                ShareForMoneyEventHelper.sendEarnomenyFwdSellSelectAllClick(context, id);
            }
        } else {
            selectButton.setText(getResources().getString(R.string.app_all_selected));
            selectButton.setTextColor(context.getResources().getColor(R.color.sfm_select_all));
            selectButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_share_for_money_change));
            if (1 == pageType) {
                ShareForMoneyEventHelper.sendEarnomenyFwdGoodCancelAllClick(context, id);
            } else if (2 == pageType) {
                ShareForMoneyEventHelper.sendEarnomenyFwdSellCancelAllClick(context, id);
            }
        }
    }

    private String getTitle(int type) {
        switch (type) {
            case 1:
                return getResources().getString(R.string.share_product_images);
            case 2:
                return getResources().getString(R.string.share_buyers_show);
            default:
                return "";
        }
    }

    /**
     * Returns the raw paths, not the built URLs, in grid order; the list is empty when setData has
     * not run with a list or when nothing is checked.
     */
    public ArrayList<String> getSelectPicArray() {
        ArrayList<String> selectPics = new ArrayList<>();
        if (picSelects != null) {
            for (PicSelect ms : picSelects) {
                if (ms.selected) {
                    selectPics.add(ms.path);
                }
            }
        }
        return selectPics;
    }

    /**
     * One grid entry; the adapter flips selected in place and getSelectPicArray reads it.
     */
    private static class PicSelect {
        String path;
        boolean selected;
    }

    private static class PicSelectAdapter extends BaseAdapter {

        /**
         * Counts checked pictures so the all-selected test is a comparison with getCount rather
         * than a scan; selectAll and deselectAll reset it to the list size and to 0, and each
         * toggle moves it by one.
         */
        private int selectedCount = 0;

        private Context context;
        private List<PicSelect> picSelects;
        private ArrayList<String> picPaths;
        private String imageSize;
        private OnSelectListener listener = null;

        public PicSelectAdapter(Context context, ArrayList<String> picPaths, List<PicSelect> picSelects) {
            this.context = context;
            this.picSelects = picSelects;
            this.picPaths = picPaths;
            int size = context.getResources().getDimensionPixelOffset(R.dimen.sfm_select_item_pic);
            // Size hint for the image service, the dimension in pixels written twice; for example,
            // 120 gives "120x120".
            imageSize = size + "x" + size;
        }

        public void selectAll() {
            for (PicSelect ms : picSelects) {
                ms.selected = true;
            }
            selectedCount = picSelects.size();
            notifyDataSetChanged();
        }

        public void deselectAll() {
            for (PicSelect ms : picSelects) {
                ms.selected = false;
            }
            selectedCount = 0;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return picSelects.size();
        }

        @Override
        public Object getItem(int position) {
            return getPicSelect(position);
        }

        public PicSelect getPicSelect(int position) {
            return picSelects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.share_sfm_pic_select_item, null, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind because a recycled convertView may now show a
            // different position; the closures capture this position and this PicSelect.
            final PicSelect select = getPicSelect(position);
            ServiceManager.get().getImageService().displayImage(context, holder.image, select.path, imageSize, R.color.health_home_widget_default_color);
            holder.checkIcon.setImageResource(select.selected ? R.drawable.sfm_item_pic_select : R.drawable.sfm_item_pic_unselect);
            holder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picPaths != null && picPaths.size() > 0) {
                        // Opens the full-size viewer on the built URL list at the tapped position.
                        context.startActivity(PageBigImageActivity.buildIntent(context, picPaths, position, false, false));
                    }
                }
            });
            // Final copy so the click handler can update this row's icon without rebinding the
            // whole grid.
            final ItemViewHolder checkHolder = holder;
            holder.checkContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select.selected = !select.selected;
                    checkHolder.checkIcon.setImageResource(select.selected ? R.drawable.sfm_item_pic_select : R.drawable.sfm_item_pic_unselect);
                    // Example with three pictures: two checked gives a count of 2; checking the
                    // third gives 3, which equals getCount, so the listener reports all selected.
                    selectedCount = select.selected ? selectedCount + 1 : selectedCount - 1;
                    notifySelectChanged();
                }
            });

            return convertView;
        }

        private void notifySelectChanged() {
            if (listener != null) {
                // True exactly when the count reaches the number of pictures.
                listener.onSelectChanged(selectedCount == getCount());
            }
        }

        public void setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
        }

        private static class ItemViewHolder {

            ImageView image;
            ImageView checkIcon;
            FrameLayout checkContainer;


            ItemViewHolder(View parent) {
                image = (ImageView) parent.findViewById(R.id.iv_item_img);
                checkIcon = (ImageView) parent.findViewById(R.id.iv_item_select);
                checkContainer = (FrameLayout) parent.findViewById(R.id.fl_item_select);
            }
        }

    }

    interface OnSelectListener {
        void onSelectChanged(boolean isAllSelected);
    }

}
