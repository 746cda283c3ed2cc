package com.pingan.papd.hmp.adapter.v10;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.hm.sdk.android.entity.OPMBooth;
import com.ixrovo.hm.sdk.android.entity.OPMExtendFieldInfo;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.html.helper.CustomerTagHander;
import com.pingan.papd.hmp.html.helper.HtmlParser;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * List delegate for the traditional Chinese medicine card. It renders only the first showcase of
 * the first booth.
 */
public class TraditionalChineseMedicalDelegate extends BaseDelegate {

    private static final String TAG = "TraditionalChineseMedicalDelegate";
    private Context context;

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        bindViewHolder((ViewHolder) holder, list, position);
    }

    /**
     * 元素的ViewHolder入口
     *
     * @param viewGroup 父View
     * @return ItemViewHolder
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return inflateViewHolder(viewGroup);
    }

    @NonNull
    public ViewHolder inflateViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.main_page_item_traditional_chinese_medical, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * The item is collapsed first, so every early return leaves a recycled row hidden instead of
     * showing stale content.
     */
    public void bindViewHolder(ViewHolder holder, List<BaseModuleItem> models, int position) {
        BaseModuleItem baseModuleItem = models.get(position);
        holder.setItemVisible(false);

        if (baseModuleItem == null) {
            PajkLogger.debug(TAG, "onBindItemViewHolder: baseModuleItem maybe not null!");
            return;
        }
        final OPMMainPageInfo mainPageInfo = getMainPageInfo(models, position);
        if (mainPageInfo == null) {
            PajkLogger.debug(TAG, "onBindItemViewHolder: mainPageInfo maybe not null!");
            return;
        }

        final List<OPMBooth> booths = mainPageInfo.booths;
        if (booths == null || booths.size() == 0) {
            return;
        }
        final List<OPMShowcase> showcases = booths.get(0).showcases;
        if (showcases == null || showcases.size() == 0) {
            return;
        }
        final OPMShowcase showcase = showcases.get(0);

        holder.setItemVisible(true);
        // The unread badge is reset before the extension fields are scanned, because a recycled
        // holder may still show it.
        holder.unreadView.setVisibility(View.GONE);

        holder.titleView.setText(HtmlParser.fromHtml(showcase.title, new CustomerTagHander(context)));
        holder.subTitleView.setText(HtmlParser.fromHtml(showcase.summary, new CustomerTagHander(context)));

        final String icon = showcase.imgUrl;
        String url = ImageUtils.getThumbnailFullPath(icon, "");
        DelegateImageLoader.getInstance().loadImage(context, url, holder.iconView);

        // Keys are matched exactly. A later duplicate "btnTitle" overwrites the earlier one. The
        // badge appears only when "unread" parses to a number above zero, so "3" shows it and "0"
        // or "abc" do not.
        final List<OPMExtendFieldInfo> extendFieldInfos = showcase.extendFieldInfos;
        if (extendFieldInfos != null) {
            for (OPMExtendFieldInfo fieldInfo : extendFieldInfos) {
                if ("btnTitle".equals(fieldInfo.key)) {
                    holder.rightButton.setText(fieldInfo.value);
                }
                if ("unread".equals(fieldInfo.key)) {
                    try {
                        if (fieldInfo.value != null && Integer.parseInt(fieldInfo.value) > 0) {
                            holder.unreadView.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }
        }

        // The click target is the whole item, and it opens the showcase's operationContent as a
        // scheme.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("status", showcase.operationContent);
                SchemeUtil.openScheme(context, null, showcase.operationContent);
            }
        });
    }

    /**
     * Returns null, after logging, when the position is past the end of the list or the item or
     * its data is null. A null list counts as size 0.
     */
    private OPMMainPageInfo getMainPageInfo(List<BaseModuleItem> models, int position) {
        int size = models == null ? 0 : models.size();
        if (position > size - 1) {
            PajkLogger.debug(TAG, "getRCMainPageInfo: position=" + position + ", size=" + size);
            return null;
        }
        BaseModuleItem moduleItem = models.get(position);
        if (moduleItem == null) {
            PajkLogger.debug(TAG, "getRCMainPageInfo: moduleItem maybe not null!");
            return null;
        }
        OPMMainPageInfo mainPageInfo = (OPMMainPageInfo) moduleItem.getModuleItemData();
        if (mainPageInfo != null) {
            return mainPageInfo;
        }
        PajkLogger.debug(TAG, "getRCMainPageInfo: pageInfo maybe not null!");
        return null;
    }

    protected TraditionalChineseMedicalDelegate() {
        super(null);
    }

    public class ViewHolder extends BaseViewHolder<View> {

        TextView titleView;
        TextView subTitleView;
        ImageView iconView;
        TextView rightButton;
        TextView unreadView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.main_title);
            subTitleView = (TextView) itemView.findViewById(R.id.sub_title);
            iconView = (ImageView) itemView.findViewById(R.id.left_icon);
            rightButton = (TextView) itemView.findViewById(R.id.right_look_btn);
            unreadView = (TextView) itemView.findViewById(R.id.tv_unread);
        }

        /**
         * 设置item是否可见,不可见的话 高度设为0， 并且itemView设为gone
         */
        public void setItemVisible(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }

    }
}
