/*
 * Shows a home-page card with the newest medical-service message, an unread counter capped at 99
 * and a red dot, or a fixed tip when there is no message. The delegate inflates the card and
 * passes binding to its inner ViewHolder. The ViewHolder takes the OPMMainPageInfo out of
 * PageModuleInfoWrapper items; any other item type gives null and takes the empty-state path.
 * Clicking the card logs an event, opens the message list and, on the message path, first marks
 * messages as read and afterwards zeroes the count held on the bound data object.
 */
package com.pingan.papd.hmp.adapter.v8;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.entity.MedicalServiceMessage;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.entity.PageModuleInfoWrapper;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.msgcenter.controller.MedicalServiceMsgController;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageServiceDelegate extends BaseDelegate<BaseModuleItem, BaseViewHolder> {
    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        // The cast only holds for holders built by createViewHolder of this delegate.
        bindHolder((MessageServiceDelegate.ViewHolder) holder, list, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // turned into layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_message_service, null);
        return new ViewHolder(itemView);
    }

    public void bindHolder(ViewHolder holder, List<BaseModuleItem> list, int position) {
        holder.bindItem(list, position);
    }

    protected MessageServiceDelegate() {
        super(null);
    }

    public class ViewHolder extends BaseViewHolder {

        private View rootView;
        private ImageView icon;
        private TextView title;
        private TextView time;
        private LinearLayout rightLayout;
        private ImageView redPoint;
        private TextView counter;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            icon = (ImageView) ViewUtil.findById(rootView, R.id.message_service_first_icon);
            title = (TextView) ViewUtil.findById(rootView, R.id.message_service_first_title);
            time = (TextView) ViewUtil.findById(rootView, R.id.message_service_first_time);
            rightLayout = (LinearLayout) ViewUtil.findById(rootView, R.id.message_service_right_layout);
            redPoint = (ImageView) ViewUtil.findById(rootView, R.id.message_service_red_point);
            counter = (TextView) ViewUtil.findById(rootView, R.id.message_service_counter);
        }

        public void bindItem(List<BaseModuleItem> list, int position) {
            // A null item gives a null pageInfo only if it fails the instanceof check, so it ends
            // in the empty state like any non-wrapper item.
            final BaseModuleItem moduleItem = list.get(position);
            OPMMainPageInfo pageInfo = null;
            if (moduleItem instanceof PageModuleInfoWrapper) {
                pageInfo = ((PageModuleInfoWrapper) moduleItem).getModuleItemData();
            }
            showPageInfo(pageInfo);
        }

        private void showPageInfo(final OPMMainPageInfo pageInfo) {
            // 展示联系人的最新一条消息
            if (pageInfo != null && pageInfo.messageInfo != null) {
                rightLayout.setVisibility(View.VISIBLE);
                // 未读消息数
                if (pageInfo.messageInfo.MessageCount > 0 && pageInfo.messageInfo.message != null) {
                    int count = 0;
                    if (pageInfo.messageInfo.MessageCount <= 99) {
                        count = pageInfo.messageInfo.MessageCount;
                    } else {
                        count = 99;
                    }
                    counter.setText(count + mContext.getString(R.string.msg_count));
                    counter.setVisibility(View.VISIBLE);
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    counter.setVisibility(View.GONE);
                    redPoint.setVisibility(View.GONE);
                }
                // 最新一条消息
                if (pageInfo.messageInfo.message != null) {
                    MedicalServiceMessage message = pageInfo.messageInfo.message;
                    // An empty summary leaves the title text and visibility as a previous bind of
                    // this recycled holder set them.
                    if (!TextUtils.isEmpty(message.summary)) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(message.summary);
                    }
                    time.setVisibility(View.VISIBLE);
                    time.setText(DateUtil.formatTime(message.pushTime, mContext));
                    // 整体点击事件
                    rootView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // 统计
                            boolean hasUnRead = pageInfo.messageInfo.MessageCount > 0;
                            Map eventParams = new HashMap<>();
                            eventParams.put("reddot", "" + (hasUnRead ? 1 : 0));
                            EventHelper.onEvent(
                                    mContext, "pajk_med_home_msg_notify_click", eventParams);
                            MedicalServiceMsgController.markAsRead(mContext);

                            MedicalServiceMsgController.openMessageList(mContext);
                            // This only changes the shared data object; the counter and red dot
                            // stay on screen until the item is bound again.
                            pageInfo.messageInfo.MessageCount = 0;
                        }
                    });
                } else {
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        }

        /**
         * The right-hand layout stays visible while the dot and counter are hidden. The click here
         * only logs reddot 0 and opens the list, without marking anything as read.
         */
        private void showEmptyState() {
            title.setText(R.string.no_consult_tip_msg);
            title.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            redPoint.setVisibility(View.GONE);
            counter.setVisibility(View.GONE);
            rootView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    EventHelper.onEvent(mContext, "pajk_med_home_msg_notify_click", "reddot", "0");
                    MedicalServiceMsgController.openMessageList(mContext);
                }
            });
        }
    }
}
