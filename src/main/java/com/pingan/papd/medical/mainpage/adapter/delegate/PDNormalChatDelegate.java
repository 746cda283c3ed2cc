/*
 * Shows one chat card for a bound doctor's conversation in the main page list. inflateViewHolder
 * builds the holder and records the parent's context, which bindData later passes to the holder.
 * bindData hides the whole row when the list item or its VDialogDTO is null. Otherwise
 * ViewHolder.bind sizes the card from the module border, fills avatar, names, unread count, time,
 * last message and status tag, and wires click and exposure. Clicks open the dialog's jump link
 * through a double-click guard; both clicks and exposures post the same event type with the
 * doctor's name and id.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.widget.CountImageView;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AutoExposureBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdBindDoctorItemInfo;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class PDNormalChatDelegate extends BaseDelegate {

    private static final String TAG = "PDNormalChatDelegate";
    /**
     * Set in inflateViewHolder from the parent, so a holder must be created through this delegate
     * before bindData can pass a usable context.
     */
    private Context context;

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        // The cast requires the holder to come from onCreateItemViewHolder.
        bindData((PDNormalChatDelegate.ViewHolder) holder, list,position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    /**
     * Protected, so instances come from this package or subclasses, as in
     * MedicalDelegateManagerProvider.
     */
    protected PDNormalChatDelegate() {
        super(null);
    }

    @NonNull
    public PDNormalChatDelegate.ViewHolder inflateViewHolder(ViewGroup parent) {
        context = parent.getContext();
        // Inflated with a null root, so the layout_ attributes on the XML root are ignored.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_pd_chat_info, null);
        return new PDNormalChatDelegate.ViewHolder(convertView);

    }

    public void bindData(PDNormalChatDelegate.ViewHolder vh, List<PdBindDoctorItemInfo> list, int position) {
        // Visibility is set on every path because holders are reused: a row hidden for a null item
        // must be shown again when it is later bound to valid data.
        PdBindDoctorItemInfo pdBindDoctorItemInfo = list.get(position);
        if (pdBindDoctorItemInfo == null) {
            vh.itemView.setVisibility(View.GONE);
            return;
        }

        VDialogDTO dialogDTO = pdBindDoctorItemInfo.getData();
        if (dialogDTO == null) {
            vh.itemView.setVisibility(View.GONE);
            return;
        }

        vh.itemView.setVisibility(View.VISIBLE);
        vh.bind(context, dialogDTO, pdBindDoctorItemInfo.getTime(context));
        vh.setData(pdBindDoctorItemInfo);
    }

    public static class ViewHolder extends AutoExposureBaseViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView attachView;
        public TextView timeView;
        public TextView detailView;
        public TextView statusView;
        public CountImageView unreadCount;
        private LinearLayout subTitleLayout;
        private CardView cardView;
        private VDialogDTO dialogData;

        public ViewHolder(View convertView) {
            super(convertView);
            icon = convertView.findViewById(R.id.iv_item_icon);
            unreadCount = convertView.findViewById(R.id.unread_count);
            titleView = convertView.findViewById(R.id.tv_item_title);
            attachView = convertView.findViewById(R.id.attch);
            timeView = convertView.findViewById(R.id.tv_item_time);
            detailView = convertView.findViewById(R.id.tv_item_detail);
            subTitleLayout = convertView.findViewById(R.id.sub_title);
            statusView = convertView.findViewById(R.id.tv_item_status_tag);
            cardView = convertView.findViewById(R.id.card_view);
        }

        public void bind(Context context, VDialogDTO data, String time) {
            this.dialogData = data;
            applyCardBorder(context, data.widgetModuleInfo);
            // 加载头像
            loadDoctorAvatar(data.doctorAvatar, context);
            // 设置标题
            setTitle(data.doctorName);
            // 副标题
            setAttachText(data.displayTitle);
            // 未读数
            setUnreadCount(data.unReadMsgCounter);
            // 时间
            setTimeText(data.status, time);
            // 详情
            setDetailText(data.lastMessageContent);
            // 注册事件
            bindActions(context, data);
            // 状态标签
            setStatusVisibility(data.status);
        }

        /**
         * Both branches size the card the same way. When the module has no border, a new
         * DCWidgetBorder supplies its default radius and margins, so a reused card never keeps the
         * previous item's values. The cast requires card_view's layout params to be
         * FrameLayout.LayoutParams.
         */
        private void applyCardBorder(Context context, DCWidgetModuleInfo widgetModuleInfo) {
            if (widgetModuleInfo != null && widgetModuleInfo.widgetBorder != null) {
                DCWidgetBorder widgetBorder = widgetModuleInfo.widgetBorder;
                cardView.setRadius(DensityUtil.dip2px(context, widgetBorder.cornerRadius));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dip2px(context, widgetBorder.leftMargin);
                layoutParams.rightMargin = DensityUtil.dip2px(context, widgetBorder.rightMargin);
                cardView.setLayoutParams(layoutParams);
            } else {
                DCWidgetBorder widgetBorder = new DCWidgetBorder();
                cardView.setRadius(DensityUtil.dip2px(context, widgetBorder.cornerRadius));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dip2px(context, widgetBorder.leftMargin);
                layoutParams.rightMargin = DensityUtil.dip2px(context, widgetBorder.rightMargin);
                cardView.setLayoutParams(layoutParams);
            }
        }

        /**
         * Requests a 100x100 thumbnail, with default_doctor as the default drawable.
         */
        private void loadDoctorAvatar(String avatar, Context context){
            GlideUtil.loadImageWithDefault(context
                    , icon
                    , ImageUtils.getThumbnailFullPath(avatar, "100x100")
                    , R.drawable.default_doctor);
        }

        private void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }

        /**
         * An empty value hides the whole subtitle row, not just attachView.
         */
        private void setAttachText(String attach) {
            if (TextUtils.isEmpty(attach)) {
                subTitleLayout.setVisibility(View.GONE);
            } else {
                subTitleLayout.setVisibility(View.VISIBLE);
                attachView.setText(attach);
            }
        }

        /**
         * A count of zero or below hides the badge.
         */
        private void setUnreadCount(int count) {
            if (count > 0) {
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setCount(count);
            } else {
                unreadCount.setVisibility(View.GONE);
            }
        }

        private void setTimeText(int status, String time) {
            // Time and status tag are opposites: status 0 hides the time, and setStatusVisibility
            // shows the tag instead. Any other status shows the time when it is non-empty.
            if (status == 0 || TextUtils.isEmpty(time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            }
        }

        private void setStatusVisibility(int status) {
            if (status == 0) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

        private void setDetailText(String detail) {
            if (TextUtils.isEmpty(detail)) {
                // INVISIBLE rather than GONE keeps the detail line's space, so the card's height
                // does not change when the message is empty.
                detailView.setVisibility(View.INVISIBLE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(detail);
            }
        }

        private void bindActions(Context context, final VDialogDTO data) {
            // An empty jumpUrl removes any listener a reused holder still had. Otherwise the click
            // is wrapped in NoDoubleClickListener with 500 as its interval.
            if (TextUtils.isEmpty(data.jumpUrl)) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new NoDoubleClickListener(500) {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The click is reported before the scheme is opened.
                        reportClick(data);
                        SchemeUtil.openScheme(null, context, data.jumpUrl);
                    }
                });
            }

            // 曝光，已曝光过的不再上报
            MedicalAutoExposure.bindExposure(itemView, ()->{
                // markExposed follows only a report that was actually posted, so a dialog without
                // widgetModuleInfo posts nothing and stays unmarked.
                if (!isEventData(data) && reportDialog(data, true)) {
                    markExposed();
                }
            }, "app.medmain.dcim.1");
        }

        private boolean reportClick(VDialogDTO data) {
            return reportDialog(data, false);
        }

        private boolean reportDialog(VDialogDTO data, boolean exposure) {
            // Returns false and posts nothing when the dialog or its module info is missing.
            // Otherwise it posts through the base holder's mContext and returns true; the exposure
            // flag tells an exposure from a click.
            if(data == null || data.widgetModuleInfo == null){
                return false;
            }

            MPEvent.create(mContext)
                    .putParam("doctorName", data.doctorName)
                    .putParam("doctorId", data.entranceDoctorId)
                    .withProvider(CodeProviderImpl.of(data.widgetModuleInfo))
                    .setEventType("app.medmain.dcim.1")
                    .postWithExposure(exposure);

            return true;
        }
    }
}
