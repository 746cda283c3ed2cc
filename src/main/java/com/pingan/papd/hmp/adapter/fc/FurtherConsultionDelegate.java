/*
 * Supplies the recycler card for a follow-up consultation. onCreateItemViewHolder inflates the
 * card and logs a show event. onBindItemViewHolder takes the BaseModuleItem at the position and
 * passes it to the holder. The holder fills in the department and time text and keeps the two jump
 * URLs as view tags. A click reads the tag back, opens it through SchemeUtil and logs a click
 * event for that button. All clicks are ignored until a MyRevisitWrapper has been bound.
 */
package com.pingan.papd.hmp.adapter.fc;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.entity.MyRevisitWrapper;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class FurtherConsultionDelegate extends BaseDelegate {

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        // The holder must be the ViewHolder this delegate created, and the raw list must hold
        // BaseModuleItem elements. Otherwise the casts fail.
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
        // context is the delegate's inherited field. attachToRoot is false so the recycler can add
        // the view itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.hmp_item_view_further_consultion, viewGroup, false);
        // The show event fires once per created holder. A recycled holder bound to a new position
        // does not log it again.
        EventHelper.onEvent(context, "pajk_further_consultation_show");
        DLog.tag("FurtherConsultionDelegate").log("onCreateItemViewHolder--->");
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, List<BaseModuleItem> models, int position) {
        // A null item is skipped by bindItemData, so the holder keeps whatever it showed before.
        BaseModuleItem item = models.get(position);
        holder.bindItemData(item, position);
    }

    /**
     * Passes null to BaseDelegate. Being protected, only subclasses or classes in the same package
     * can create it.
     */
    protected FurtherConsultionDelegate() {
        super(null);
    }

    public class ViewHolder extends BaseViewHolder<View> implements View.OnClickListener {

        ViewGroup titleLayout;
        ViewGroup moreLayout;
        TextView goToDocView;
        TextView deptView;
        TextView timeView;
        /**
         * The last bound data, or null. onClick uses it as a gate before opening any link.
         */
        MyRevisitWrapper revisitWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            titleLayout = ViewUtil.findView(itemView, R.id.fc_title_layout);
            moreLayout = ViewUtil.findView(itemView, R.id.fc_more_layout);
            goToDocView = ViewUtil.findView(itemView, R.id.fc_go_to_doc);
            deptView = ViewUtil.findView(itemView, R.id.fc_doc_dept);
            timeView = ViewUtil.findView(itemView, R.id.fc_time);
            bindListeners();
        }

        private void bindListeners() {
            // Both views share this holder as their listener, and onClick tells them apart by id.
            moreLayout.setOnClickListener(this);
            goToDocView.setOnClickListener(this);
        }

        public void bindItemData(BaseModuleItem<OPMMainPageInfo> moduleItem, int position) {
            if (moduleItem != null) {
                OPMMainPageInfo mainPageInfo = moduleItem.getModuleItemData();
                DLog.tag("FurtherConsultionDelegate").log("onBindItemData--->" + mainPageInfo);
                if (mainPageInfo instanceof MyRevisitWrapper) {
                    revisitWrapper = (MyRevisitWrapper) mainPageInfo;
                    deptView.setText(mContext.getString(R.string.hmp_item_fz_dept, revisitWrapper.getDeptName()));
                    timeView.setText(mContext.getString(R.string.hmp_item_fz_time, revisitWrapper.getRevisitTime()));
                    moreLayout.setTag(revisitWrapper.getMoreJumpUrl());
                    goToDocView.setTag(revisitWrapper.getVisitDoctorJumpUrl());
                } else {
                    revisitWrapper = null;
                    deptView.setText("");
                    timeView.setText("");
                    moreLayout.setTag(null);
                    goToDocView.setTag(null);
                }
                // INVISIBLE keeps the space. For example, a null more URL hides the more link,
                // while the doctor button stays visible with a null tag and its clicks do nothing.
                moreLayout.setVisibility(moreLayout.getTag() == null ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (revisitWrapper != null) {
                Object tag = v.getTag();
                // A null or non-String tag, meaning there is no URL, ignores the click.
                if (tag instanceof String) {
                    String schemeUrl = (String) tag;
                    // Both branches open the tag's URL and differ only in the event logged.
                    switch (v.getId()) {
                        case R.id.fc_go_to_doc:
                            openScheme(schemeUrl);
                            EventHelper.onEvent(mContext, "pajk_further_consultation_content_button_click");
                            break;
                        case R.id.fc_more_layout:
                            openScheme(schemeUrl);
                            EventHelper.onEvent(mContext, "pajk_further_consultation_title_click");
                            break;
                    }
                }
            }
        }
    }

    private void openScheme(String schemeUrl) {
        // The first argument is always null here.
        SchemeUtil.openScheme(null, context, schemeUrl);
    }
}
