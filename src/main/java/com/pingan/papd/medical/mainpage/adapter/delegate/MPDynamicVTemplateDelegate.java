/*
 * Renders a module whose content is a vertical stack of grid rows. Each block becomes one
 * FrameLayout row, and each item in it becomes a cell placed by margins on a column/row grid.
 * onBindItem clears the stack and reads the module and its margins. addBlocks then walks the
 * blocks: buildBlockRow sizes the grid through SingleGridLayoutParam, builds every cell, snaps
 * neighbouring edges with alignViewEdges and adds the cells, and applyBlockDivider pads the row.
 * Each cell loads a thumbnail sized to its own pixels and opens its jump link on click. Clicks and
 * one-time exposures are reported under the same event type.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentTemplateV;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentTemplateVBlock;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetContentTemplateVItem;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.listitem.TemplateVItemInfo;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

/**
 * The delegate's own work is inflating the container layout into the parent it is handed and
 * creating ViewHolder through newViewHolder; the other lifecycle steps come from
 * AbsLifeCycleDelegate.
 */
public class MPDynamicVTemplateDelegate extends AbsLifeCycleDelegate {

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated with a null root, so the layout_ attributes on its XML root are
        // ignored and addView gives it the parent's default params.
        parent.addView(inflater.inflate(R.layout.view_mp_dynamic_ver_view_layout_new, null));
    }

    /**
     * Overridable factory: wrapViewHolder always goes through it, so a subclass can supply its own
     * holder type.
     */
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends AbsTitleBaseViewHolder<View,TemplateVItemInfo> {

        // 纵向竖直布局区域
        private ViewGroup verticalLayout;
        /**
         * Set from the bound module's code on every successful extractModuleInfo call.
         */
        private String moduleCode = null;
        /**
         * Margins are in dp (they are passed to dpToPx) and start at 12 each. They are overwritten
         * only when a bound module has a widgetBorder, so otherwise the values from an earlier
         * bind stay.
         */
        private int leftMargin = 12;
        private int rightMargin = 12;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View convertView) {
            super.initView(convertView);
            verticalLayout = (ViewGroup) findView(convertView, R.id.dyn_view_vertical_layout);
        }

        @Override
        protected void onBindItem(TemplateVItemInfo item, int position) {
            super.onBindItem(item, position);
            // Rows from any previous bind are cleared first, so a rebind, or an item that fails
            // the checks below, never shows stale rows.
            verticalLayout.removeAllViews();
            DCWidgetModuleInfo moduleInfo = extractModuleInfo(item);
            // Only content that resolves to DCWidgetContentTemplateV is drawn; a null item, a null
            // module or any other content type leaves the area empty.
            if (moduleInfo == null ||
                    moduleInfo.realWidgetContent == null ||
                    !(moduleInfo.realWidgetContent.toRealDCWidgetContent() instanceof DCWidgetContentTemplateV)) {
                return;
            }
            // 首先拿到整个组模块实际布局信息
            DCWidgetContentTemplateV content = (DCWidgetContentTemplateV) moduleInfo.realWidgetContent.toRealDCWidgetContent();
             addBlocks(content, content.blocks, moduleInfo);
        }


        /**
         * Returns the item's module info or null. As a side effect it records the module code and,
         * when a border is set, its margins, so it must run before addBlocks for the rows to use
         * this module's widths.
         */
        protected DCWidgetModuleInfo extractModuleInfo(TemplateVItemInfo item) {
            if (item != null) {
                DCWidgetModuleInfo moduleInfo = item.getData();
                if (moduleInfo != null) {
                    moduleCode = moduleInfo.code;
                    if (moduleInfo.widgetBorder != null) {
                        leftMargin = moduleInfo.widgetBorder.leftMargin;
                        rightMargin = moduleInfo.widgetBorder.rightMargin;
                    }

                    return moduleInfo;
                }
            }

            return null;
        }

        /**
         * A block with null or empty items produces no row, but i and size still count it, so the
         * index passed on is the block's position in the full list.
         */
        private void addBlocks(DCWidgetContentTemplateV content, List<DCWidgetContentTemplateVBlock> blocks, DCWidgetModuleInfo moduleInfo) {
            if (blocks == null) {
                return;
            }

            int size = blocks.size();
            for (int i = 0; i < size; i++) {
                DCWidgetContentTemplateVBlock block = blocks.get(i);
                List<DCWidgetContentTemplateVItem> items = block.items;
                if (items == null || items.size() <= 0) {
                    continue;
                }

                ViewGroup viewGroup = buildBlockRow(content, block, items, i, moduleInfo);
                applyBlockDivider(content, size, i, viewGroup);
            }
        }

        /**
         * 构建每一行的 ViewGroup
         */
        private FrameLayout buildBlockRow(DCWidgetContentTemplateV content, DCWidgetContentTemplateVBlock block,
                                          List<DCWidgetContentTemplateVItem> items, int blockIndex, DCWidgetModuleInfo moduleInfo) {
            // Only the first item is handed to createRowLayout and setItem; the cell sizes come
            // from the block alone.
            DCWidgetContentTemplateVItem firstItem = items.get(0);
            FrameLayout verticalHorizontalLayout = null;
            // Any exception is printed and swallowed, so the row may already sit in verticalLayout
            // with only some of its cells; null is returned only if createRowLayout threw.
            try {
                verticalHorizontalLayout = createRowLayout(firstItem);
                verticalLayout.addView(verticalHorizontalLayout);

                // 根据行高以及整行宽度，从专区 dsl 中获取的每个格子的具体信息，来计算每个格子的 宽、高和边距情况，生成 layoutParams
                int screenWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dpToPx(mContext, leftMargin + rightMargin);
                // 这里设置了左右边距，需要wrap_content的时候重新根据 xdsl 配置来计算
                ViewGroup.LayoutParams layoutParams = verticalLayout.getLayoutParams();
                // This is reapplied for every row; within one bind every row writes the same
                // value.
                layoutParams.width = screenWidth;
                verticalLayout.setLayoutParams(layoutParams);

                // Order matters: setBlock and setAvailableWidth must run before computeCellSize,
                // which reads block and gridWidth.
                SingleGridLayoutParam grdLayoutPrm = SingleGridLayoutParam
                        .create(mContext)
                        .setBlock(block)
                        .setItem(firstItem, blockIndex)
                        .setAvailableWidth(leftMargin, rightMargin)
                        .computeCellSize();

                // 使用逐个添加之前，先统一放到一个数组里面
                View itemViews[] = new View[items.size()];
                // Cells are built into an array first because alignViewEdges compares the params
                // of every pair before any cell is attached.
                for (int i = 0; i < items.size(); i++) {
                    DCWidgetContentTemplateVItem itemInfo = items.get(i);
                    itemViews[i] = buildItemView(content, block, itemInfo, i, grdLayoutPrm, moduleInfo);
                }
                alignViewEdges(itemViews);
                for (View itemView : itemViews) {
                    verticalHorizontalLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return verticalHorizontalLayout;
        }

        /**
         * 使用margin来实现水平格子的排列；
         * 通过top、left来标识格子的位置
         * 这里处理一下边界情况，保证相邻格子的边框对齐。
         */
        private void alignViewEdges(View[] verticalViews) {
            if (verticalViews == null || verticalViews.length < 2) {
                return;
            }
            int length = verticalViews.length;

            for (int i = 0; i < length; i++) {
                for (int j = 0; j < length; j++) {
                    if (i == j) {
                        continue;
                    }
                    ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) verticalViews[i].getLayoutParams();
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) verticalViews[j].getLayoutParams();

                    // The gap is j's left margin minus i's right edge and must be within 2 px
                    // either way. For example, i at left 0 with width 333 and j at left 334 gives
                    // a gap of 1, so j becomes left 333 with width +1. With j at 332, the gap of
                    // -1 makes j left 333 with width -1.
                    if (Math.abs(lp2.leftMargin - lp1.leftMargin - lp1.width) <= 2) {
                        // The move applies only when the tops match, or when j's bottom (topMargin
                        // + height) equals i's height.
                        if (lp2.topMargin == lp1.topMargin ||
                                (lp2.topMargin + lp2.height) == lp1.height ) {
                            int width = lp2.leftMargin - lp1.leftMargin - lp1.width;
                            lp2.leftMargin = (lp2.leftMargin - width);
                            lp2.width += width;
                            verticalViews[j].setLayoutParams(lp2);
                        }
                    }
                }
            }
        }

        /**
         * 创建每一行的容器 Layout
         */
        private FrameLayout createRowLayout(DCWidgetContentTemplateVItem item) {
            // The row takes the full width and wraps the height of its cells.
            FrameLayout itemView = new FrameLayout(mContext);
            itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            return itemView;
        }

        /**
         * 创建每一行中的每一项子格子
         */
        private View buildItemView(DCWidgetContentTemplateV content, DCWidgetContentTemplateVBlock block,
                                   DCWidgetContentTemplateVItem item, int index, SingleGridLayoutParam grdLayoutPrm,
                                   DCWidgetModuleInfo moduleInfo) {

            // createGridCell must come first: applyItemPadding and loadItemImage read the layout
            // params it sets.
            View itemView = createGridCell(item, grdLayoutPrm);
            applyItemPadding(block, itemView, item, grdLayoutPrm);
            loadItemImage(itemView, item);
            bindItemEvents(itemView, item, index, moduleInfo);

            return itemView;
        }

        /**
         * 根据 view_mp_dynamic_ver_grid_item_layout 的布局和 item 中的描述，创建一个新的格子
         */
        private View createGridCell(DCWidgetContentTemplateVItem item, SingleGridLayoutParam grdLayoutPrm) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_mp_dynamic_ver_grid_item_layout, null);
            // Grid units become pixels, each value rounded on its own. With cellWidth 252 and
            // cellHeight 252, an item at left 1, top 0, width 2, height 1 becomes 504 x 252 with
            // left margin 252 and top margin 0.
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams((int)Math.round(grdLayoutPrm.cellWidth * item.width), (int)Math.round(grdLayoutPrm.cellHeight * item.height));
            itemParams.leftMargin = (int) Math.round(grdLayoutPrm.cellWidth * item.left);
            itemParams.topMargin = (int) Math.round(grdLayoutPrm.cellHeight * item.top);
            itemView.setLayoutParams(itemParams);
            return itemView;
        }

        private void applyItemPadding(DCWidgetContentTemplateVBlock block, View itemView, DCWidgetContentTemplateVItem item, SingleGridLayoutParam grdLayoutPrm) {
            // Leaves a 1 px gap on the right or bottom, except on cells touching the grid's right
            // or bottom edge. With 4 columns, an item at left 1 with width 2 ends at column 3, so
            // it gets right padding when ivLine is set.
            itemView.setPadding(
                    0,
                    0,
                    (block.ivLine && !grdLayoutPrm.isRightEdge(item)) ? 1 : 0,
                    (block.ihLine && !grdLayoutPrm.isBottomEdge(item)) ? 1 : 0);
        }

        private void loadItemImage(View itemView, DCWidgetContentTemplateVItem item) {
            ImageView imgView = (ImageView) findView(itemView, R.id.dtv_item_image);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The thumbnail size is the cell's pixel size, e.g. "504x252", so the image is
            // requested at the size it is shown.
            String size = layoutParams.width + "x" + layoutParams.height;
            RequestOptions options = new RequestOptions();
            options.format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(R.drawable.icon_load_default_bg);
            String imgPath = item.isGif ?
                    ImageUtils.getThumbnailFullPathWithFormat(item.imgUrl, size)
                    : ImageUtils.getThumbnailFullPath(item.imgUrl, size);
            GlideUtil.loadImage(mContext, imgView, imgPath, options);
        }

        private void bindItemEvents(View itemView, DCWidgetContentTemplateVItem item,
                                    int index, DCWidgetModuleInfo moduleInfo) {

            // Each bind sets a new listener, replacing any earlier one. The item is opened and
            // reported only when its jumpUrl is non-empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        String itemJumpUrl = item.jumpUrl();
                        if (!TextUtils.isEmpty(itemJumpUrl)) {
                            SchemeUtil.openScheme(null, mContext, itemJumpUrl);
                            onItemClicked(item, moduleInfo);
                        }
                    }
                }
            });

            // Exposure is reported once per item object: mark(true) is stored on the item, so
            // later exposures or rebinds of the same data skip the report. A click still reports
            // every time.
            MedicalAutoExposure.bindExposure(itemView, () -> {
                if (item != null && !item.isMarked()) {
                    reportItemEvent(item, moduleInfo, true);
                    item.mark(true);
                }
            }, "app.medmain.templatev-item.1");
        }

        private void onItemClicked(DCWidgetContentTemplateVItem item, DCWidgetModuleInfo moduleInfo) {
            reportItemEvent(item, moduleInfo, false);
        }

        /**
         * Shared by click and exposure: only the exposure flag tells them apart, and the floor
         * parameter is the holder's current title.
         */
        private void reportItemEvent(DCWidgetContentTemplateVItem item, DCWidgetModuleInfo moduleInfo, boolean exposure) {
            MPEvent.create(mContext).applyProviderData()
                    .putParam("floor", getTitle())
                    .putParam("item", item.itemMark)
                    .setEventType("app.medmain.templatev-item.1")
                    .withProvider(CodeProviderImpl.of(moduleInfo))
                    .postWithExposure(exposure);
        }
    }

    /**
     * When the content's bhLine is set, every row except the last position gets 1 px of bottom
     * padding. A null row, which occurs when the row builder threw before creating it, is skipped.
     */
    private void applyBlockDivider(DCWidgetContentTemplateV content, int blockCnt, int position, ViewGroup singleContainer) {
        if (singleContainer == null) {
            return;
        }

        if (content.bhLine && position < (blockCnt - 1)) {
            singleContainer.setPadding(0, 0, 0, 1);
        }
    }

    /**
     * Fluent calculator for one block's grid. cellWidth keeps its fraction while cellHeight is
     * truncated to whole pixels. rows and cols are copies of the block's values for the edge
     * checks, and they stay 0 until computeCellSize has run.
     */
    public static class SingleGridLayoutParam {
        private Context context;
        public DCWidgetContentTemplateVBlock block;
        public DCWidgetContentTemplateVItem item;
        public int rows;
        public int cols;
        public double gridWidth;
        public double cellHeight;
        public double cellWidth;
        public int itemIndex;

        public static SingleGridLayoutParam create(Context context) {
            SingleGridLayoutParam sglp = new SingleGridLayoutParam();
            sglp.context = context;
            return sglp;
        }

        /**
         * idx is the block's index in the list, as passed by buildBlockRow.
         */
        public SingleGridLayoutParam setItem(DCWidgetContentTemplateVItem item, int idx) {
            this.item = item;
            this.itemIndex = idx;
            return this;
        }

        public SingleGridLayoutParam setBlock(DCWidgetContentTemplateVBlock block) {
            this.block = block;
            return this;
        }

        public SingleGridLayoutParam setAvailableWidth(int leftMargin, int rightMargin) {
            // This is the same pixel width as buildBlockRow's screenWidth, kept as a double so
            // that cellWidth can carry a fraction.
            this.gridWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, leftMargin + rightMargin)) * 1.0;
            return this;
        }

        /**
         * Example: gridWidth 1008, cols 4, rows 2 and hwRatio 0.5 give cellWidth 252.0 and
         * cellHeight (int)(504 / 2) = 252. With cols 3, cellWidth would be 336.0.
         */
        public SingleGridLayoutParam computeCellSize() {
            cellWidth = gridWidth / this.block.cols;
            cellHeight = ((int) ((gridWidth * this.block.hwRatio) / this.block.rows));
            rows = this.block.rows;
            cols = this.block.cols;
            return this;
        }

        public boolean isRightEdge(DCWidgetContentTemplateVItem item) {
            // Works in grid units: the item's last column must equal the grid's column count.
            return (item.left + item.width) == cols;
        }

        public boolean isBottomEdge(DCWidgetContentTemplateVItem item) {
            return (item.top + item.height) == rows;
        }
    }
}
