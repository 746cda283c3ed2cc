/*
 * Renders a dynamic horizontal template module: a titled card whose body is a horizontal
 * RecyclerView of template items. The ViewHolder builds the title from DynamicTemplateData,
 * falling back to the base class otherwise. It binds only the first row of the TemplateData,
 * creating a new DynamicHorizontalTemplateViewAdapter on each bind. The item spacing comes from a
 * decoration held by the delegate, and the list height is the first item's computed height plus
 * 2dp. Because itemDecoration, adapter and itemInfos are fields of the delegate, every holder it
 * creates shares them.
 */
package com.pingan.papd.hmp.adapter.v9;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.entity.hmp.DynamicTemplateData;
import com.pingan.papd.entity.hmp.TemplateData;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.ResizeWithTitleBaseViewHolder;
import com.pingan.papd.hmp.adapter.v2.title.HorizontalTitleViewDelegate;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DynamicHorizontalTemplateViewDelegate extends BaseDelegate<BaseModuleItem<OPMMainPageInfo>, BaseViewHolder> {
    private static final String TAG = "DynamicHorizontalTemplateViewDelegate";

    /**
     * Shared by all holders of this delegate; setGap on one bind changes the spacing for every
     * RecyclerView it is attached to.
     */
    private DynamicHorizontalItemDecoration itemDecoration;
    private DynamicHorizontalTemplateViewAdapter adapter;
    /**
     * Mirrors the row of whichever holder was bound most recently.
     */
    private List<TemplateData.ItemInfo> itemInfos = new ArrayList<>();

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        bindHolder((ViewHolder) holder, list, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        // Inflating against the parent without attaching it keeps the XML layout params of the
        // root.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_mp_dynamic_hor_view_layout, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindHolder(ViewHolder holder, List<BaseModuleItem<OPMMainPageInfo>> list, int position) {
        holder.bind(list, position);
    }

    protected DynamicHorizontalTemplateViewDelegate() {
        super(null);
    }

    public class ViewHolder extends ResizeWithTitleBaseViewHolder<View, BaseModuleItem<OPMMainPageInfo>> {
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View rootView) {
            super.initView(rootView);

            recyclerView = (RecyclerView) findView(itemView, R.id.dyn_view_hor_layout);
        }

        @Override
        protected HorizontalTitleViewDelegate.TitleInfo getTitleInfo(BaseModuleItem<OPMMainPageInfo> opmMainPageInfoBaseModuleItem) {
            final DynamicTemplateData data = getDynamicData(opmMainPageInfoBaseModuleItem);
            if (data != null && data.templateData != null && data.templateData.titleInfo != null) {
                HorizontalTitleViewDelegate.TitleInfo titleInfo = HorizontalTitleViewDelegate.TitleInfo.create()
                        .fromPageInfo(data)
                        .setTitle(data.title)
                        .setImageUrl(data.imgUrl)
                        .setOperationContent(data.operationContent)
                        .setDividerVisible(data.templateData.drawTitleBottomLine())
                        .setVisible(data.templateData.showTitleBar())
                        .setSummary(data.templateData.titleInfo.summary);

                return titleInfo;
            }

            return super.getTitleInfo(opmMainPageInfoBaseModuleItem);
        }

        private DynamicTemplateData getDynamicData(BaseModuleItem<OPMMainPageInfo> opmMainPageInfoBaseModuleItem) {
            DynamicTemplateData data = null;
            if (opmMainPageInfoBaseModuleItem != null && opmMainPageInfoBaseModuleItem.getModuleItemData() != null) {
                OPMMainPageInfo moduleItemData = opmMainPageInfoBaseModuleItem.getModuleItemData();
                if (moduleItemData instanceof DynamicTemplateData) {
                    data = (DynamicTemplateData) moduleItemData;
                }
            }
            return data;
        }

        @Override
        protected void bindData(BaseModuleItem<OPMMainPageInfo> item, int position) {
            super.bindData(item, position);

            DynamicTemplateData data = null;
            // Items that are not DynamicTemplateData skip bindTemplate, so the inner list keeps
            // the adapter from this holder's previous bind.
            if (item != null && item.getModuleItemData() != null) {
                OPMMainPageInfo moduleItemData = item.getModuleItemData();
                if (moduleItemData instanceof DynamicTemplateData) {
                    data = (DynamicTemplateData) moduleItemData;
                    bindTemplate(data.templateData, data);
                }
            }
        }

        /**
         * Left empty, so title info handed to this method is not drawn by this holder.
         */
        @Override
        protected void bindTitle(HorizontalTitleViewDelegate.TitleInfo titleInfo) {

        }

        private void bindTemplate(TemplateData templateData, DynamicTemplateData orignalData) {
            if (templateData == null) {
                return;
            }
            if (templateData.getRowSize() == 0) {
                return;
            }

            // 横排UI一行一行
            int curRow = 0;
            List<TemplateData.ItemInfo> itemInfos = templateData.getItemInfoList(curRow);
            if (itemInfos == null || itemInfos.size() == 0) {
                return;
            }

            // The first item alone decides the list height.
            TemplateData.ItemInfo firstItem = itemInfos.get(0);
            if (firstItem == null) {
                return;
            }

            // 设置item之间的gap
            applyGap(templateData);
            // 设置整体的高度
            recyclerView.getLayoutParams().height = computeItemHeight(firstItem);

            // Each adapter gets its own copy because the adapter keeps a reference to the list it
            // is given.
            DynamicHorizontalTemplateViewDelegate.this.itemInfos.clear();
            DynamicHorizontalTemplateViewDelegate.this.itemInfos.addAll(itemInfos);
            adapter = new DynamicHorizontalTemplateViewAdapter(mContext, new ArrayList<>(itemInfos), orignalData);
            // A new horizontal layout manager and adapter are set on every bind, which rebuilds
            // the inner list from scratch.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

        }

        private void applyGap(TemplateData templateData) {
            // The gap is in dp and converted to pixels in applyItemSpacing; a negative value is
            // clamped to 0.
            int gap = templateData.getHorizontalTemplateGap();
            if (gap < 0) {
                gap = 0;
            }
            applyItemSpacing(gap);
        }

        private void applyItemSpacing(int gap) {
            if (itemDecoration == null) {
                itemDecoration = new DynamicHorizontalItemDecoration(DisplayUtil.dpToPx(mContext, gap));
            } else {
                itemDecoration.setGap(DisplayUtil.dpToPx(mContext, gap));
            }
            // Removing before adding keeps at most one copy of the decoration on this RecyclerView
            // across repeated binds.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }

        /**
         * Uses the same truncating formula as the adapter's computeSize, plus 2dp so the row fits
         * its items. For example, 1080 × 0.45 = 486 and 486 × 0.6 = 291, plus 6px at a density of
         * 3 gives 297. A height of 0 stays 0.
         */
        private int computeItemHeight(TemplateData.ItemInfo itemInfo) {
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            int width = new Double(screenWidth * itemInfo.widthRatio).intValue();
            int height = new Double(width * itemInfo.hwRatio).intValue();
            if (height > 0) {
                height += DisplayUtil.dpToPx(mContext, 2.0F);
            }
            return height;
        }
    }
}
