/*
 * Renders one department cell of a grid from a list of BaseModuleItem wrappers around OPMShowcase.
 * The cell shows an icon and a shortened title. When the item carries operation content, tapping
 * the cell logs an analytics event and opens that content through SchemeUtil. The delegate keeps
 * the Context it was built with, inflates the cell layout for each new holder, and forwards every
 * bind to the holder together with that Context. The holder looks up the showcase through
 * getRCShowcase, which returns null for positions past the end or for null wrappers; in that case
 * the bind falls back to an empty title, a cleared icon and no click.
 */
package com.pingan.papd.ui.views.hmp.templet.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.hmp.adapter.DelegateImageLoader;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.common.util.Const;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;
import com.pingan.views.recycler.IItemViewDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentGridItemDelegate implements IItemViewDelegate<BaseModuleItem<OPMShowcase>, DepartmentGridItemDelegate.ViewHolder> {

    private static final String TAG = "DepartmentGridItemDeleg";
    /**
     * Length limit passed to Const.truncate when the cell title is set.
     */
    public static final int MAX_LENGTH_TEXT = 5;

    private Context mContext;

    public DepartmentGridItemDelegate(Context context) {
        this.mContext = context;
    }

    /**
     * Inflates with attachToRoot false so the list attaches the view itself, while parent still
     * supplies the layout parameters for the root.
     */
    @Override
    @NonNull
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.layout_department_icon_name, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseModuleItem<OPMShowcase>> mDatas, int position) {
        holder.onBindItemViewHolder(mContext, mDatas, position);
    }

    /**
     * Caches the root view and its text and image children once, so binding a recycled cell needs
     * no further lookups.
     */
    static class ViewHolder extends BaseViewHolder<View> {
        private View mView;
        private TextView mTvText;
        private ImageView mIvIcon;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            mTvText = findView(view, com.ixrovo.scan.R.id.text);
            mIvIcon = findView(view, com.ixrovo.scan.R.id.image);
        }

        public void onBindItemViewHolder(final Context context, List<BaseModuleItem<OPMShowcase>> mDatas, final int position) {
            // The listener is removed before the early return below because holders are reused,
            // and a listener left from an earlier item must not survive an empty list.
            int size = mDatas == null ? 0 : mDatas.size();
            // 初始化view
            mView.setOnClickListener(null);

            if (size < 1) {
                PajkLogger.debug(TAG, "onBindItemViewHolder: size=" + size);
                return;
            }

            // 获取实体数据，若没有数据用默认值
            OPMShowcase rcShowcase = getRCShowcase(mDatas, position);
            // Kept as final locals so the click listener can read the values from this bind. A
            // null showcase yields empty strings, which leaves the cell unclickable with an empty
            // title.
            final String operationContent = rcShowcase == null ? "" : rcShowcase.operationContent;
            final String title = (rcShowcase == null ? "" : rcShowcase.title);

            // 绑定view事件
            if (TextUtils.isEmpty(operationContent)) {
                mView.setOnClickListener(null);
            } else {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        // The adapter position is reported as deptid, not an identifier from the
                        // showcase; for example, the third cell sends "2".
                        params.put("deptid", String.valueOf(position));
                        params.put("title", title);
                        EventHelper.onEvent(context, "pajk_med_drol_dept_name_click", "点击科室", params);
                        SchemeUtil.openScheme(null, context, operationContent);
                    }
                });
            }
            // 绑定imageview
            if (rcShowcase == null || TextUtils.isEmpty(rcShowcase.imgUrl)) {
                mIvIcon.setImageDrawable(null);
            } else {
                // getDimension returns pixels and the cast drops any fraction. If the dimension
                // resolves to 60.0 px, the size string becomes "60x60", which getThumbnailFullPath
                // combines with the image URL.
                int imageSize = (int) context.getResources().getDimension(R.dimen.dp_20);
                String imageSizeStr = imageSize + "x" + imageSize;
                String imgUrl = ImageUtils.getThumbnailFullPath(rcShowcase.imgUrl, imageSizeStr);
                DelegateImageLoader.getInstance().loadImage(context, imgUrl, mIvIcon);
            }
            // 绑定textview
            mTvText.setText(Const.truncate(title, MAX_LENGTH_TEXT));
        }

        /**
         * Resolves the showcase for a position, returning null instead of throwing when the
         * position is past the end or the wrapper is null. A null list counts as size 0, so the
         * range check returns before get is called for any non-negative position. For example,
         * with size 3 and position 3, the test 3 > 2 holds and the method returns null.
         */
        private OPMShowcase getRCShowcase(List<BaseModuleItem<OPMShowcase>> mDatas, int position) {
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
