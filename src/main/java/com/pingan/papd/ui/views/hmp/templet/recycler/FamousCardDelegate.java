/*
 * Renders a card with a circular image, a title and a summary from a list of BaseModuleItem
 * wrappers around OPMShowcase. When the item has operation content, tapping the card logs an
 * analytics event and then opens that content. The delegate holds the Context passed at
 * construction, inflates the card layout for new holders, and hands each bind to the holder with
 * that Context. The holder resolves the showcase through getRCShowcase. When it is null, the card
 * is blanked through the same bindTextView and bindImageView helpers used for real data, so a
 * recycled card does not keep a previous item's text or image. Those helpers tolerate missing
 * views and empty values.
 */
package com.pingan.papd.ui.views.hmp.templet.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemViewDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamousCardDelegate implements IItemViewDelegate<BaseModuleItem<OPMShowcase>, FamousCardDelegate.ViewHolder> {

    private static final String TAG = "FamousCardDelegate";

    /**
     * Used both to inflate card layouts and as the Context passed into every bind, where it serves
     * resource lookups, image loading, event logging and opening schemes.
     */
    private Context mContext;

    public FamousCardDelegate(Context context) {
        this.mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the list attaches the card itself; the parent only
        // provides the layout parameters.
        View itemView = inflater.inflate(R.layout.templete_item_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseModuleItem<OPMShowcase>> mDatas, int position) {
        holder.onBindItemViewHolder(mContext, mDatas, position);
    }

    /**
     * Child views are found once in the constructor. The title id comes from a different R class
     * than the subtitle and image ids.
     */
    static class ViewHolder extends BaseViewHolder<View> {
        private View mView;
        private ImageView mImageView;
        private TextView mTvTitle;
        private TextView mTvSubTitle;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            mTvTitle = findView(view, com.ixrovo.scan.R.id.tv_title);
            mTvSubTitle = findView(view, R.id.tv_title_sub);
            mImageView = findView(view, R.id.iv_image);
        }

        public void onBindItemViewHolder(final Context context, List<BaseModuleItem<OPMShowcase>> mDatas, final int position) {
            // 获取实体数据
            final OPMShowcase rcShowcase = getRCShowcase(mDatas, position);

            // 初始化View
            mView.setOnClickListener(null);
            // An item that cannot be resolved clears every field and keeps the listener removed,
            // so the card shows nothing and ignores taps.
            if (rcShowcase == null) {
                PajkLogger.debug(TAG, "onBindItemViewHolder: rcShowcase");
                bindTextView("", mTvTitle);
                bindTextView("", mTvSubTitle);
                bindImageView(context, mImageView, "");
                return;
            }

            // 点击事件
            if (!TextUtils.isEmpty(rcShowcase.operationContent)) {
                // The listener reads rcShowcase only when tapped. It therefore reports whatever
                // title and operation content that object holds at that moment, together with the
                // position captured at bind time.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("showid", String.valueOf(position));
                        // doctorid is sent as an empty string on every tap, while showid carries
                        // the adapter position, for example "0" for the first card.
                        params.put("doctorid", "");
                        params.put("title", rcShowcase.title);
                        EventHelper.onEvent(context, "pajk_med_drol_doctor_click", "点医生卡", params);
                        SchemeUtil.openScheme(null, context, rcShowcase.operationContent);
                    }
                });
            }

            // 绑定字段
            bindTextView(rcShowcase.title, mTvTitle);
            // Missing fields become empty text or a cleared image, so a partially filled showcase
            // still overwrites all three views from the previous binding.
            bindTextView(rcShowcase.summary, mTvSubTitle);
            bindImageView(context, mImageView, rcShowcase.imgUrl);
        }

        /**
         * 绑定imageview
         */
        private void bindImageView(Context context, ImageView imageView, String imgUrl) {
            // A null view only logs and returns, so binding does not fail on a layout that lacks
            // the image view.
            if (imageView == null) {
                PajkLogger.debug(TAG, "bindImageView: imageView maybe not null!");
                return;
            }

            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageDrawable(null);
            } else {
                // The thumbnail request size is the dp_52 dimension in whole pixels; for example,
                // 156.0 px gives "156x156". The resulting URL is loaded as a circular image.
                int imageSize = (int) context.getResources().getDimension(R.dimen.dp_52);
                String imageSizeStr = imageSize + "x" + imageSize;
                String finalUrl = ImageUtils.getThumbnailFullPath(imgUrl, imageSizeStr);
                Log.d(TAG, "bindImageView: imageSize=" + imageSizeStr + ", imgUrl=" + finalUrl);
                ImageLoaderUtil.loadCircleImage(context, imageView, finalUrl, 0, 0);
            }
        }

        /**
         * 绑定textview
         */
        private void bindTextView(String text, TextView tv) {
            if (tv == null) {
                PajkLogger.debug(TAG, "bindTextView: textView maybe not null!");
                return;
            }
            // Null and empty text both become "", so setText receives a non-null string whenever
            // the view exists.
            String result = TextUtils.isEmpty(text) ? "" : text;
            tv.setText(result);
        }

        /**
         * 获取实体数据
         */
        private OPMShowcase getRCShowcase(List<BaseModuleItem<OPMShowcase>> mDatas, int position) {
            // Returns null for positions past the end or for a null wrapper. A null list counts as
            // size 0, so the range check stops before get is called for any non-negative position;
            // for example, with size 2 and position 2, the test 2 > 1 holds and the method returns
            // null.
            int size = mDatas == null ? 0 : mDatas.size();

            // 合法性检测
            if (position > (size - 1)) {
                PajkLogger.debug(TAG, "getRCMainPageInfo: position=" + position + ", size=" + size);
                return null;
            }
            BaseModuleItem<OPMShowcase> moduleItem = mDatas.get(position);
            // maybe not null
            if (moduleItem == null) {
                PajkLogger.debug(TAG, "getRCMainPageInfo: moduleItem maybe not null!");
                return null;
            }
            return moduleItem.getModuleItemData();
        }
    }
}
