/*
 * Shows a row of service icons with titles from a VOCIconInfoList, sizing every cell to the list's
 * singleItemWidth. updateData swaps the items, width and module info and redraws every cell; each
 * holder resizes itself on bind when that width has changed. A click opens the item's jumpUrl and
 * posts a click event, and a cell's first exposure posts an exposure event and marks the item so
 * it is reported once. Both events are posted only when module info is present, and each holder
 * finds its item and position through a DataWrapper stored as the view's tag.
 */
package com.pingan.papd.medical.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VOCIconInfo;
import com.pingan.papd.medical.mainpage.ventity.VOCIconInfoList;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

public class MPPurchaseServicesRvAdapter extends RecyclerView.Adapter {
    private List<VOCIconInfo> items;
    /**
     * Width applied to every cell's layout params; 0 when no data has been set.
     */
    private int singleItemWidth = 0;
    private Context context;
    private DCWidgetModuleInfo moduleInfo;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateItemViewHolder(viewGroup, i);
    }

    public MPPurchaseServicesRvAdapter(Context context) {
        this.context = context;
    }

    public ViewHolder inflateItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent leaves the view without layout params, so updateItemWidth
        // may have to build LinearLayout params itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hmp_my_service_item_layout, null);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindItem(i);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Null data clears the items and width; module info is replaced either way, so passing null
     * for it stops all event posting.
     */
    public void updateData(VOCIconInfoList datas, DCWidgetModuleInfo moduleInfo) {
        if (datas == null) {
            singleItemWidth = 0;
            items = null;
        } else {
            items = datas.value;
            singleItemWidth = datas.singleItemWidth;
        }
        this.moduleInfo = moduleInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever bound to the position it
        // was created for; onCreateViewHolder ignores the type.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView descView;
        private int appliedWidth = 0;
        VOCIconInfo item;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Hidden until bindItem fills it, and hidden again when there are no items.
            rootView.setVisibility(View.INVISIBLE);
            iconView = (ImageView) ViewUtil.findView(rootView, com.ixrovo.scan.R.id.icon);
            descView = (TextView) ViewUtil.findView(rootView, R.id.desc);
            rootView.setOnClickListener(itemClickListener);
            // The exposure callback reads the tag set in bindItem, so it does nothing before the
            // first bind; it marks the item only when the event was really posted, leaving it
            // unmarked to retry while module info is missing.
            MedicalAutoExposure.bindExposure(rootView,
                    () -> {
                        Object obj = rootView.getTag();
                        if (obj instanceof DataWrapper) {
                            DataWrapper dataWrapper = (DataWrapper) obj;
                            if (dataWrapper.item != null && !dataWrapper.item.isMarked() &&
                                    trackServiceEventAndMark(dataWrapper.position + 1,
                                            dataWrapper.item, true)) {
                                dataWrapper.item.mark(true);
                            }
                        }
                    }
                    , "app.medmain.my_service-service_ball.");
            // Applies the current width at once so a new cell already has it before its first
            // bind.
            updateItemWidth();
        }

        private boolean trackServiceEvent(int position, VOCIconInfo bean) {
            return trackServiceEventAndMark(position, bean, false);
        }

        /**
         * The event type ends with the 1-based position, e.g. the third cell gives suffix 3;
         * returns false without posting when moduleInfo is null.
         */
        private boolean trackServiceEventAndMark(int position, VOCIconInfo bean, boolean isExposure) {
            if (moduleInfo != null) {
                MPEvent.create(context)
                        .putParam("name", bean.title)
                        .putParam("bizCode", bean.code)
                        .setEventType("app.medmain.my_service-service_ball." + position)
                        .withProvider(CodeProviderImpl.of(moduleInfo))
                        .postWithExposure(isExposure);
                return true;
            }
            return false;
        }

        public void bindItem(int position) {
            // position must lie within items; with a null or empty list the cell just stays
            // invisible.
            if (items != null && items.size() > 0) {
                updateItemWidth();
                item = items.get(position);
                rootView.setVisibility(View.VISIBLE);
                // The wrapper keeps the position with the item because the click and exposure
                // callbacks only get the view.
                rootView.setTag(new DataWrapper(item, position));
                loadIcon(iconView, item);
                descView.setText(item.title);
            } else {
                rootView.setVisibility(View.INVISIBLE);
            }
        }

        private void updateItemWidth() {
            // Skips the work when the width is unchanged, since setLayoutParams triggers a new
            // layout pass.
            if (appliedWidth == singleItemWidth) {
                return;
            }
            appliedWidth = singleItemWidth;
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(appliedWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = appliedWidth;
            }
            rootView.setLayoutParams(layoutParams);
        }

        private void loadIcon(ImageView imageView, VOCIconInfo info) {
            String iconUrl = ImageUtils.getThumbnailFullPath(info.icon, "");
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.drawable.icon_load_default_bg);

            GlideUtil.loadImage(context, imageView, iconUrl, requestOptions);
        }

        /**
         * As a field initializer this runs after super() and before the constructor body, so it is
         * set when the constructor attaches it.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object obj = view.getTag();
                if (obj instanceof DataWrapper) {
                    DataWrapper dataWrapper = (DataWrapper) obj;
                    // Opens the link first, then posts the click event with the 1-based position;
                    // clicks are not marked, so each one posts.
                    SchemeUtil.openScheme(null, context, dataWrapper.item.jumpUrl);
                    trackServiceEvent(dataWrapper.position + 1, dataWrapper.item);
                }
            }
        };

        private class DataWrapper {
            public DataWrapper(VOCIconInfo item, int position) {
                this.item = item;
                this.position = position;
            }

            VOCIconInfo item;
            int position;
        }
    }
}
