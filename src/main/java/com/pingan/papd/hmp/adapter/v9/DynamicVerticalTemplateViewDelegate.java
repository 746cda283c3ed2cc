/*
 * Builds a home-page module that lays out template images on a grid: each template row becomes a
 * FrameLayout whose children are placed by absolute margins worked out from the screen width and
 * the row's column count, row count and height-to-width ratio. The delegate creates and binds
 * ViewHolder. On bind, the holder clears its container and pulls DynamicTemplateData from the
 * module item. For each non-empty row it computes cell sizes with SingleGridLayoutParam, inflates
 * one view per item, closes rounding gaps between neighbours, then attaches the views. Each item
 * gets separator padding, a thumbnail sized to its pixel box, and a click handler that opens its
 * target and logs an event.
 */
package com.pingan.papd.hmp.adapter.v9;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.common.EventHelper;
import com.pingan.gif.DownLoadGif;
import com.pingan.papd.entity.hmp.DynamicTemplateData;
import com.pingan.papd.entity.hmp.TemplateData;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.adapter.ResizeWithTitleBaseViewHolder;
import com.pingan.papd.hmp.adapter.v2.title.HorizontalTitleViewDelegate;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 *  垂直图块列表模板
 */
public class DynamicVerticalTemplateViewDelegate extends BaseDelegate {

    /**
     * 按模板的行列数和宽高比计算单元格尺寸
     */
    public static class SingleGridLayoutParam {
        /**
         * Index of the template row being laid out; reachesBottomEdge compares it with the
         * template's last row index.
         */
        public int rowIndex;
        public int rowCount;
        public int columnCount;
        /**
         * Pixel size of one grid cell. Item sizes and offsets multiply these by cell spans;
         * cellWidth keeps its fraction, while cellHeight is truncated to a whole number in
         * computeCellSize.
         */
        public double cellWidth;
        public double cellHeight;

        public TemplateData.ItemInfo itemInfo;
        public TemplateData templateData;
        private Context context;

        /**
         * Only the context is set here. withTemplateData, withItemInfo and then computeCellSize
         * must run before the size fields or edge checks are read, since those use templateData
         * and the item's grid values.
         */
        public static SingleGridLayoutParam create(
                Context context) {
            SingleGridLayoutParam singleGridLayoutParam = new SingleGridLayoutParam();
            singleGridLayoutParam.context = context;
            return singleGridLayoutParam;
        }

        public SingleGridLayoutParam withItemInfo(TemplateData.ItemInfo itemInfo, int rowIndex) {
            this.itemInfo = itemInfo;
            this.rowIndex = rowIndex;
            return this;
        }

        public SingleGridLayoutParam withTemplateData(TemplateData templateData) {
            this.templateData = templateData;
            return this;
        }

        /**
         * Cell width is the screen width divided by bColumn; cell height is the screen width times
         * bhwRatio divided by bRow, truncated. Example: a 1080 px screen with bColumn 4, bhwRatio
         * 0.5 and bRow 2 gives cellWidth 270.0 and cellHeight 270.
         */
        public SingleGridLayoutParam computeCellSize() {
            double screenWidth = DisplayUtil.getScreenWidth(this.context) * 1.0;
            this.cellWidth = screenWidth / this.itemInfo.bColumn;

            this.cellHeight = (int) (screenWidth * this.itemInfo.bhwRatio / this.itemInfo.bRow);
            this.rowCount = this.itemInfo.bRow;
            this.columnCount = this.itemInfo.bColumn;
            return this;
        }

        /**
         * True when the item spans to the last column, e.g. left 2 and width 2 in a 4-column grid.
         */
        public boolean reachesRightEdge(TemplateData.ItemInfo itemInfo) {
            return itemInfo.left + itemInfo.width == this.columnCount;
        }

        /**
         * An item counts as touching the bottom only when it is in the template's last row and its
         * top plus height fills all grid rows; items in earlier rows never do.
         */
        public boolean reachesBottomEdge(TemplateData.ItemInfo itemInfo) {
            return this.rowIndex == this.templateData.getRowSize() - 1 && itemInfo.top + itemInfo.height == this.rowCount;
        }

    }

    /**
     * Holds one container and rebuilds all of its children from scratch on each bind, so item
     * views are not reused between binds.
     */
    public class ViewHolder extends ResizeWithTitleBaseViewHolder<View, BaseModuleItem<OPMMainPageInfo>> {

        private ViewGroup itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View view) {
            super.initViews(view);
            itemContainer = (ViewGroup) ViewUtil.findView(view, R.id.dyn_view_vel_layout);
        }

        @Override
        protected void onTitleClick(HorizontalTitleViewDelegate.TitleInfo titleInfo) {
            // Logs the title click with the booth code and the title text.
            EventHelper.onEvent(mContext,
                    "pajk_med_home_template_v1_head_click",
                    "boothCode", titleInfo.pageInfo.code,
                    "title", titleInfo.title);
        }

        @Override
        protected HorizontalTitleViewDelegate.TitleInfo buildTitleInfo(BaseModuleItem<OPMMainPageInfo> opmMainPageInfoBaseModuleItem) {
            // Falls back to the base title when the data is not a DynamicTemplateData or carries
            // no template title info. Otherwise it builds a title bar with fixed text sizes,
            // colour and height, and takes its visibility and divider from the template.
            DynamicTemplateData dynamicTemplateData = getDynamicData(opmMainPageInfoBaseModuleItem);
            //convert to titleInfo
            if (dynamicTemplateData == null
                    || dynamicTemplateData.templateData == null
                    || dynamicTemplateData.templateData.titleInfo == null) {
                return super.buildTitleInfo(opmMainPageInfoBaseModuleItem);
            }

            return HorizontalTitleViewDelegate.TitleInfo.create()
                    .fromPageInfo(dynamicTemplateData)
                    .setTitle(dynamicTemplateData.title)
                    .setImageUrl(dynamicTemplateData.imgUrl)
                    .setOperationContent(dynamicTemplateData.operationContent)
                    .setDividerVisible(dynamicTemplateData.templateData.drawTitleBottomLine())
                    .setVisible(dynamicTemplateData.templateData.showTitleBar())
                    .setSummary(dynamicTemplateData.templateData.titleInfo.summary)
                    .setTitleSize(18)
                    .setSubtitleSize(14)
                    .setTextColor("#999999")
                    .setTitleHeight(45)
                    ;
        }

        @Override
        protected void onBindItem(BaseModuleItem<OPMMainPageInfo> moduleItem, int i) {
            super.onBindItem(moduleItem, i);

            // Cleared before the null checks, so a recycled holder never keeps rows from earlier
            // data, even when the new item has no template.
            itemContainer.removeAllViews();

            DynamicTemplateData dynamicData = getDynamicData(moduleItem);
            if (dynamicData == null) {
                return;
            }

            TemplateData templateData = dynamicData.templateData;
            if (templateData == null) {
                return;
            }

            bindTemplateData(dynamicData, templateData);
        }

        /**
         * 从 {@link OPMMainPageInfo} 中获取{@link DynamicTemplateData} 数据
         */
        private DynamicTemplateData getDynamicData(BaseModuleItem<OPMMainPageInfo> moduleItem) {
            // Returns null for a missing item, for missing data, or for data of any
            // OPMMainPageInfo type other than DynamicTemplateData.
            if (moduleItem == null || moduleItem.getModuleItemData() == null) {
                return null;
            }

            OPMMainPageInfo opmMainPageInfo = moduleItem.getModuleItemData();
            DynamicTemplateData dynamicTemplateData = null;
            if (opmMainPageInfo instanceof DynamicTemplateData) {
                dynamicTemplateData = (DynamicTemplateData) opmMainPageInfo;
            }
            return dynamicTemplateData;
        }

        private void bindTemplateData(DynamicTemplateData dynamicData, TemplateData templateData) {
            // Rows are appended to itemContainer in template order; an empty row is skipped and
            // adds no view.
            for (int i = 0; i < templateData.getRowSize(); i++) {
                List<TemplateData.ItemInfo> rowItemInfos = templateData.getItemInfoList(i);
                if (rowItemInfos.isEmpty()) {
                    continue;
                }

                addRowItems(dynamicData, templateData, rowItemInfos, i);
            }
        }

        /**
         * 向itemContainer中添加 一行元素
         *
         * @param rowItemInfos 一行中所有的元素
         */
        private void addRowItems(DynamicTemplateData dynamicData, TemplateData templateData, List<TemplateData.ItemInfo> rowItemInfos, int rowIndex) {
            // The first item's bRow, bColumn and bhwRatio define the grid for the whole row, so
            // every item in the row is placed on that grid.
            TemplateData.ItemInfo rowItem = rowItemInfos.get(0);

            // Exceptions are caught per row, so a row that throws is printed and the remaining
            // rows still bind.
            try {
                FrameLayout rowLayout = createRowLayout(rowItem);
                itemContainer.addView(rowLayout);

                // Pins the container width to the screen width, the same width the cell sizes are
                // computed from, so item margins line up with it.
                int screenWidth = DisplayUtil.getScreenWidth(mContext);
                ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
                layoutParams.width = screenWidth;
                itemContainer.setLayoutParams(layoutParams);
                SingleGridLayoutParam singleGridLayoutParam = SingleGridLayoutParam.create(mContext)
                        .withTemplateData(templateData)
                        .withItemInfo(rowItem,
                                rowIndex)
                        .computeCellSize()
                        ;

                // Views are collected first so that adjustMargins can compare every pair before
                // any view is attached.
                View[] rowItemViews = new View[rowItemInfos.size()];
                for (int i = 0; i < rowItemInfos.size(); i++) {
                    View itemView = createItemView(
                            dynamicData, templateData,
                            rowItemInfos.get(i),
                            i, singleGridLayoutParam);
                    rowItemViews[i] = itemView;
                }

                adjustMargins(rowItemViews);

                for (View itemView : rowItemViews) {
                    rowLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 消除相邻元素之间因取整产生的间隙
         */
        private void adjustMargins(View[] rowItemViews) {
            // Needs at least two views to have neighbours. Each view's params must be
            // MarginLayoutParams; this holds because inflateItemView sets
            // FrameLayout.LayoutParams.
            if (rowItemViews == null || rowItemViews.length < 2) {
                return;
            }

            int viewCount = rowItemViews.length;

            for (int i = 0; i < viewCount; i++) {
                for (int j = 0; j < viewCount; j++) {
                    if (i == j) {
                        continue;
                    }
                    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) rowItemViews[i].getLayoutParams();
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) rowItemViews[j].getLayoutParams();
                    // For every ordered pair, j counts as the right neighbour of i when j's left
                    // margin is within 2 px of i's right edge, and j either shares i's top margin
                    // or j's top margin plus height equals i's height.
                    int leftDiff = Math.abs(layoutParams2.leftMargin - layoutParams1.leftMargin - layoutParams1.width);
                    if (leftDiff <= 2
                            && (layoutParams2.topMargin == layoutParams1.topMargin
                            || layoutParams2.topMargin + layoutParams2.height == layoutParams1.height)) {
                        // j's left edge moves onto i's right edge and its width grows by the same
                        // amount, so j's right edge stays put. Example: i at left 0 with width 270
                        // and j at left 271 with width 270 give diff 1, so j becomes left 270 with
                        // width 271.
                        int diff = layoutParams2.leftMargin - layoutParams1.leftMargin - layoutParams1.width;
                        layoutParams2.leftMargin -= diff;
                        layoutParams2.width += diff;
                        rowItemViews[j].setLayoutParams(layoutParams2);
                    }
                }

            }
        }

        private FrameLayout createRowLayout(TemplateData.ItemInfo rowItem) {
            FrameLayout rowLayout = new FrameLayout(mContext);
            // The row matches the parent's width and wraps its children, whose top margins and
            // heights set the row's height.
            rowLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return rowLayout;
        }

        private View createItemView(
                DynamicTemplateData dynamicData,
                TemplateData templateData,
                TemplateData.ItemInfo itemInfo, int colIndex,
                SingleGridLayoutParam singleGridLayoutParam) {
            // Inflating comes first because loadItemImage reads the layout params set here to size
            // the thumbnail request.
            View resultView = inflateItemView(itemInfo, singleGridLayoutParam);

            /**
             *  Padding 需要逻辑来判断:
             *  1. 不占右侧
             *  2. 不占底部
             */
            applyPadding(templateData, resultView, itemInfo, singleGridLayoutParam);

            /**
             * 设置图片
             */
            loadItemImage(resultView, itemInfo);
            setItemClickListener(dynamicData, resultView, itemInfo);
            return resultView;
        }

        private View inflateItemView(TemplateData.ItemInfo itemInfo,
                                     SingleGridLayoutParam singleGridLayoutParam) {
            // The layout is chosen by isGif, and that choice later decides which loader
            // loadItemImage uses. The view is inflated without a parent, so its layout params are
            // set explicitly below.
            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(
                    itemInfo.isGif() ? R.layout.view_mp_dynamic_ver_grid_item_gif_layout : R.layout.view_mp_dynamic_ver_grid_item_layout,
                    null);
            // Sizes and offsets are cell spans times cell pixels, rounded. Example: cellWidth
            // 270.0 with width 2 and left 1 gives a width of 540 and a leftMargin of 270. Rounding
            // fractional cells can leave gaps of 1 or 2 px, which adjustMargins closes.
            FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(
                    (int) Math.round(singleGridLayoutParam.cellWidth * itemInfo.width),
                    (int) Math.round(singleGridLayoutParam.cellHeight * itemInfo.height));
            itemLayoutParams.leftMargin = (int) Math.round(singleGridLayoutParam.cellWidth * itemInfo.left);
            itemLayoutParams.topMargin = (int) Math.round(singleGridLayoutParam.cellHeight * itemInfo.top);
            itemLayout.setLayoutParams(itemLayoutParams);
            return itemLayout;
        }

        private void applyPadding(TemplateData templateData, View imageItemView,
                                  TemplateData.ItemInfo itemInfo,
                                  SingleGridLayoutParam singleGridLayoutParam) {

            /**
             * 不占右侧的竖线
             */
            boolean drawVLine = templateData.drawItemVLine() && !singleGridLayoutParam.reachesRightEdge(itemInfo);
            /**
             * 不占底部的横线
             */
            boolean drawHLine = templateData.drawItemHLine() && !singleGridLayoutParam.reachesBottomEdge(itemInfo);

            // Reserves one pixel on the right and bottom when the template asks for item lines.
            // Items on the right edge, or at the bottom of the last row, get no padding on that
            // side.
            imageItemView.setPadding(0, 0, drawVLine ? 1 : 0, drawHLine ? 1 : 0);
        }

        private void loadItemImage(View itemView, TemplateData.ItemInfo itemData) {
            ImageView imageView = (ImageView) ViewUtil.findView(itemView, R.id.dtv_item_image);
            ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
            // The thumbnail size string comes from the item's pixel box, e.g. "540x270".
            String itemSize = itemLayoutParams.width + "x" + itemLayoutParams.height;
            // The inflated view's type picks the loader; GIF images show a default background
            // drawable while they load.
            if (imageView instanceof GifImageView) {
                String thumbnailFullPathWithFormat = ImageUtils.getThumbnailFullPathWithFormat(itemData.imgUrl(), itemSize);
                DownLoadGif.with(mContext)
                        .load(thumbnailFullPathWithFormat, (GifImageView) imageView,
                                mContext.getResources().getDrawable(R.drawable.icon_load_default_bg));
            } else {
                String thumbnailFullPath = ImageUtils.getThumbnailFullPath(itemData.imgUrl(), itemSize);
                DelegateImageLoader.getInstance().loadImage(mContext, thumbnailFullPath, imageView, true);
            }
        }

        private void setItemClickListener(final DynamicTemplateData dynamicData, View view, final TemplateData.ItemInfo item) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click with an empty target does nothing. Otherwise the scheme is handled
                    // and the click is logged with the booth code, the item's position in the
                    // items list and the module title.
                    if (item != null) {
                        String targetUrl = item.operationContent();
                        if (!TextUtils.isEmpty(targetUrl)) {
                            SchemeUtil.handleScheme(null, mContext, targetUrl);
                            EventHelper.onEvent(mContext,
                                    "pajk_med_home_template_v1_showcase_click",
                                    "boothCode", dynamicData.code,
                                    "index", item.posInItems + "",
                                    "title", dynamicData.title);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder baseViewHolder, List list, int i) {
        // Casts to ViewHolder, so only holders made by onCreateItemViewHolder may be passed here.
        bindHolder((ViewHolder) baseViewHolder, list, i);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    @NonNull
    public ViewHolder inflateHolder(ViewGroup parent) {
        // Inflated without a parent, so the inflater does not apply the root's XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mp_dynamic_ver_view_layout, null);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, List<BaseModuleItem<OPMMainPageInfo>> dataList,
                           int dataPosition) {
        holder.bindData(dataList, dataPosition);
    }

    protected DynamicVerticalTemplateViewDelegate() {
        super(null);
    }
}
