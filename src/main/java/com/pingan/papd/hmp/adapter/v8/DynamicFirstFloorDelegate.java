/*
 * Renders a home-page floor whose title and image grid come from one OPMMainPageInfo item. On
 * bind, the ViewHolder renders the title through DynamicTitleViewDelegate and then takes the
 * showcases of the first booth. It decodes each showcase's summary from Base64 JSON into
 * DynamicAttributes. The showcases are laid out left to right into rows of equal-width cells,
 * built as nested LinearLayouts inside one container. Row state (current column count, cells
 * placed, row height, rows opened) lives in ViewHolder fields and is reset by clearLayout at the
 * start of each layout pass. That state is then read and updated as each showcase is placed, so
 * the result depends on showcase order.
 */
package com.pingan.papd.hmp.adapter.v8;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.DynamicAttributes;
import com.ixrovo.hm.sdk.android.entity.OPMBooth;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.EncodeUtil;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.adapter.v2.title.DynamicTitleViewDelegate;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFirstFloorDelegate extends BaseDelegate {
    public static final String TAG = "DynamicFirstFloorDelegate";


    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List items, int position) {
        ViewHolder itemViewHolder = (ViewHolder) holder;
        bindViewHolder(itemViewHolder, items, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dynamic_first_floor, null);
        return new ViewHolder(view);
    }

    public void bindViewHolder(final ViewHolder holder, List<BaseModuleItem> items, final int position) {
        holder.bind(items, position);
    }

    public class ViewHolder extends BaseViewHolder<View> {

        /**
         * Height of the row being filled; cells appended to it reuse this value instead of
         * computing their own.
         */
        private int rowHeight;

        /**
         * Cells placed in the current row, compared against the column count to decide when a new
         * row starts.
         */
        private int itemsInRow;

        /**
         * Column count of the current row. It is 0 after clearLayout, which no valid column
         * equals, so the first laid-out showcase always opens a row.
         */
        private int lastColumn;

        private boolean rowStarted;

        private LinearLayout container;

        private DynamicTitleViewDelegate titleDelegate;

        /**
         * Rows opened since clearLayout. Once it is above 1, every new cell gets a 2 px top
         * padding.
         */
        private int rowCount;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) ViewUtil.findView(itemView, R.id.dynamic_first_floor);
            titleDelegate = new DynamicTitleViewDelegate(itemView);
            // Header clicks record the floor's code and title as an event.
            titleDelegate.setEventListener(new DynamicTitleViewDelegate.OnEventListener() {
                @Override
                public void onEvent(OPMMainPageInfo info) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("boothCode", info.code);
                    map.put("title", info.title);
                    EventHelper.onEvent(mContext, "pajk_med_home_dynamic_1_head_click", map);
                }
            });
        }

        /**
         * The title is rendered with whatever getMainPageInfo returns, including null, before the
         * booth checks run.
         */
        public void bind(List<BaseModuleItem> item, int position) {
            OPMMainPageInfo mainPageInfo = getMainPageInfo(item, position);
            titleDelegate.render(mainPageInfo);
            bindBooths(mainPageInfo);
        }

        private void bindBooths(OPMMainPageInfo mainPageInfo) {
            // Each early return below happens before clearLayout. When the new item has no booths
            // or no showcases, rows from a previous bind stay in the container.
            if (mainPageInfo == null || mainPageInfo.booths == null) {
                PajkLogger.error("the booths list is null");
                return;
            }
            List<OPMBooth> booths = mainPageInfo.booths;
            if (booths == null || booths.isEmpty()) {
                PajkLogger.warn("the booths is empty");
                return;
            }

            // Only the first booth is laid out; later booths are not read.
            OPMBooth booth = booths.get(0);
            List<OPMShowcase> showcases = booth.showcases;
            if (showcases == null || showcases.isEmpty()) {
                PajkLogger.warn("the showcases is null");
                return;
            }

            clearLayout();

            LinearLayout row = null;

            int i = 0;
            for (OPMShowcase showcase : showcases) {
                if (showcase == null) {
                    PajkLogger.warn("this booth is null");
                    continue;
                }
                DynamicAttributes attributes = parseAttributes(showcase.summary);
                if (attributes == null) {
                    PajkLogger.info(TAG, "parse info:" + showcase.summary);
                }
                // Showcases whose summary does not decode to a positive column and ratio are
                // skipped; they get no cell and use no index.
                if (attributes != null && attributes.column > 0 && attributes.height_width_ratio > 0) {
                    int screenWidth = DisplayUtil.getScreenWidth(mContext);
                    // Integer division: on a 1080 px screen with 3 columns each cell is 360 px,
                    // and any remainder is left unused.
                    int width = screenWidth / attributes.column;
                    int height = rowHeight;
                    // A new row is needed for single-column items, for a change of column count,
                    // or when the current row is full. Example with screen 1080, column 2 and
                    // ratio 0.5: the first item opens a row of height 270 with rowCount 1. The
                    // second reuses 270 and joins that row. The third finds itemsInRow at 2 and
                    // opens a second row with top padding.
                    if (attributes.column == 1 || lastColumn != attributes.column || itemsInRow >= attributes.column) {
                        height = (int) (width * attributes.height_width_ratio);
                        rowCount++;
                    }

                    ImageView showView = createShowcaseView(showcase, booth, i);
                    // The index counts only laid-out showcases, so it can differ from the
                    // showcase's position in the list.
                    i++;
                    LinearLayout rowView = createRow(width, height, showView, rowCount > 1);

                    // Same column count as the current row and still room left: append to it
                    if (attributes.column != 1 && lastColumn == attributes.column && itemsInRow < attributes.column) {
                        if (row != null) {
                            row.addView(rowView);
                            itemsInRow = itemsInRow + 1;
                            rowStarted = false;
                        }
                    } else {
                        // Opens a new row: the outer LinearLayout spans the screen width at this
                        // height and holds the first cell, leaving itemsInRow at 1.
                        lastColumn = attributes.column;
                        itemsInRow = 0;
                        rowHeight = height;
                        row = wrapRow(screenWidth, height, rowView);
                        itemsInRow = itemsInRow + 1;
                        container.addView(row);
                        rowStarted = true;
                    }
                    // An empty URL leaves the cell without a drawable, but its click listener is
                    // still set.
                    loadImage(mContext, showView, showcase.imgUrl);
                }
            }
        }

        private LinearLayout wrapRow(int screenWidth, int height, LinearLayout rowView) {
            LinearLayout row = new LinearLayout(mContext);
            row.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, height));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, 0, 0, 0);
            row.setBackgroundColor(Color.parseColor("#F7F7F7"));
            row.addView(rowView);
            return row;
        }

        /**
         * Each cell is its own LinearLayout at the computed width and height. The 1 px side
         * padding lets the background color show around the white image.
         */
        private LinearLayout createRow(int width, int height, ImageView showView, boolean isNotFirstRow) {
            LinearLayout row = new LinearLayout(mContext);
            row.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(1, (isNotFirstRow ? 2 : 0), 1, 0);
            row.setBackgroundColor(Color.parseColor("#F7F7F7"));
            row.addView(showView);
            return row;
        }

        private ImageView createShowcaseView(final OPMShowcase showcase, final OPMBooth booth, final int position) {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the image to fill the cell, so the cell's shape comes from
            // height_width_ratio in the summary, not from the image.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The event always carries the index. It carries the booth code and title only when
            // they are non-empty, and it is recorded before the scheme opens.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Map map = new HashMap<>();
                    if (booth != null && !TextUtils.isEmpty(booth.code)) {
                        map.put("boothCode", booth.code);
                    }
                    if (!TextUtils.isEmpty(showcase.title)) {
                        map.put("title", showcase.title);
                    }
                    map.put("index", "" + position);

                    EventHelper.onEvent(mContext, "pajk_med_home_dynamic_1_showcase_click", map);
                    SchemeUtil.openScheme(null, mContext, showcase.operationContent);
                }
            });
            return view;
        }

        private void loadImage(Context context, ImageView imageView, String url) {
            if (imageView == null) {
                PajkLogger.error(TAG, "bindImageView: imageView maybe not null!");
                return;
            }
            if (TextUtils.isEmpty(url)) {
                imageView.setImageDrawable(null);
                return;
            }
            String imgUrlThumb = ImageUtils.getThumbnailFullPath(url, "");
            DelegateImageLoader.getInstance().loadImage(context, imgUrlThumb, imageView);
        }

        /**
         * The summary is Base64 text holding JSON for DynamicAttributes. An empty input, an empty
         * decode, or any exception during decoding or parsing gives null.
         */
        private DynamicAttributes parseAttributes(String str) {
            if (TextUtils.isEmpty(str)) {
                PajkLogger.warn(TAG, "the summary is empty");
                return null;
            }
            try {
                String result = EncodeUtil.base64DecodeToString(str);
                if (TextUtils.isEmpty(result)) {
                    PajkLogger.warn(TAG, "the summary result is empty");
                    return null;
                }
                return GsonUtil.fromJson(result, DynamicAttributes.class);
            } catch (Exception e) {
            }
            return null;
        }

        private OPMMainPageInfo getMainPageInfo(List<BaseModuleItem> items, int position) {
            int size = items == null ? 0 : items.size();
            // A null list counts as size 0, so any non-negative position returns null before items
            // is read.
            if (position > size - 1) {
                PajkLogger.error(TAG, "getRCMainPageInfo: position=" + position + ", size=" + size);
                return null;
            }
            BaseModuleItem moduleItem = items.get(position);
            if (moduleItem == null) {
                PajkLogger.error(TAG, "getRCMainPageInfo: moduleItem maybe not null!");
                return null;
            }
            // The payload is cast to OPMMainPageInfo; any other type throws ClassCastException
            // here.
            OPMMainPageInfo pageInfo = (OPMMainPageInfo) moduleItem.getModuleItemData();
            if (pageInfo == null) {
                PajkLogger.error(TAG, "getRCMainPageInfo: pageInfo maybe not null!");
                return null;
            }
            return pageInfo;
        }

        /**
         * Resets the row state along with the views, so a layout pass never continues a row from
         * an earlier bind.
         */
        private void clearLayout() {
            if (container != null) {
                container.removeAllViews();
            }
            itemsInRow = 0;
            lastColumn = 0;
            rowHeight = 0;
            rowCount = 0;
        }
    }

    protected DynamicFirstFloorDelegate() {
        super(null);
    }
}
