/*
 * Renders a chat-style row for an unbound doctor from a VDialogConfigDTO. The row has card margins
 * and radius, an avatar thumbnail, optional title, subtitle, time and detail lines, an unread
 * counter, and a click that opens the configured jumpUrl. The delegate caches the parent's Context
 * in createViewHolder and passes it to every bind, so binding depends on a holder having been
 * created first. Rows whose item or config is null are hidden, and valid ones are made visible
 * again because holders are recycled. Clicks and exposures post one event code carrying the title
 * as doctorName.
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
import com.pingan.papd.medical.mainpage.ventity.VDialogConfigDTO;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdUnbindDoctorItemInfo;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDUnBindDocDelegate extends BaseDelegate {
    /**
     * Set from the parent in createViewHolder; it stays null until the first holder is created.
     */
    private Context context;

    @Override
    public void onBindItemViewHolder(BaseViewHolder viewHolder, List dataSource, int i) {
        bindViewHolder((ViewHolder) viewHolder, dataSource, i);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup group) {
        context = group.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_medical_pd_chat_info, group, false);
        return new ViewHolder(view);
    }

    /**
     * The time text comes from iteminfo.getTime(context); an empty result hides the time view.
     */
    public void bindViewHolder(ViewHolder holder, List<PdUnbindDoctorItemInfo> dataSource, int i) {
        PdUnbindDoctorItemInfo iteminfo = dataSource.get(i);
        if (iteminfo == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        VDialogConfigDTO confingInfo = iteminfo.getData();
        if (confingInfo == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.bind(context, iteminfo, confingInfo, iteminfo.getTime(context));
        }
    }

    protected PDUnBindDocDelegate() {
        super(null);
    }

    public static class ViewHolder extends AutoExposureBaseViewHolder {

        public ImageView avatar;
        public CountImageView unreadCount;
        public TextView title;
        public TextView time;
        public TextView attachText;
        public TextView detail;

        private LinearLayout subTitleLayout;
        private CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            unreadCount = (CountImageView) itemView.findViewById(R.id.unread_count);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            attachText = (TextView) itemView.findViewById(R.id.attch);
            time = (TextView) itemView.findViewById(R.id.tv_item_time);
            detail = (TextView) itemView.findViewById(R.id.tv_item_detail);
            subTitleLayout = (LinearLayout) itemView.findViewById(R.id.sub_title);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }

        /**
         * Each bind rewrites every view and the click listener, so a recycled holder keeps nothing
         * visible from its previous item.
         */
        public void bind(Context context, PdUnbindDoctorItemInfo iteminfo, VDialogConfigDTO confingInfo, String time) {
            applyCardBorder(context, confingInfo.widgetModuleInfo);
            loadAvatar(confingInfo.avatar, context);
            setTitleText(confingInfo.title);
            setSubTitle(confingInfo.subTitle);
            setTime(time);
            setDetail(confingInfo.defaultContent);
            bindClickAndExposure(context, confingInfo);
            refreshUnreadCount();
            setData(iteminfo);
        }

        /**
         * Margins here use the border values as given, with no offset. A missing module or border
         * uses a default DCWidgetBorder, and the cast requires the card's parent to be a
         * FrameLayout.
         */
        private void applyCardBorder(Context context, DCWidgetModuleInfo widgetModuleInfo) {
            DCWidgetBorder border = null;
            if (widgetModuleInfo != null && widgetModuleInfo.widgetBorder != null) {
                border = widgetModuleInfo.widgetBorder;
            } else {
                border = new DCWidgetBorder();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            lp.leftMargin = DensityUtil.dip2px(context, border.leftMargin);
            lp.rightMargin = DensityUtil.dip2px(context, border.rightMargin);
            cardView.setRadius(DensityUtil.dip2px(context, border.cornerRadius));
        }

        private void loadAvatar(String avatarUrl, Context context) {
            // Requests a 100x100 thumbnail of the avatar URL and passes bg_unbind_vip_doc as the
            // placeholder.
            String fullPath = ImageUtils.getThumbnailFullPath(avatarUrl, "100x100");
            GlideUtil.loadImageWithPlaceholder(context, avatar, fullPath, R.drawable.bg_unbind_vip_doc);
        }

        private void setTitleText(String title1) {
            if (TextUtils.isEmpty(title1)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(title1);
            }
        }

        /**
         * The text goes into attachText, but the whole sub_title layout is hidden when it is
         * empty.
         */
        private void setSubTitle(String text) {
            if (TextUtils.isEmpty(text)) {
                subTitleLayout.setVisibility(View.GONE);
            } else {
                subTitleLayout.setVisibility(View.VISIBLE);
                attachText.setText(text);
            }
        }

        private void setTime(String timeText) {
            if (TextUtils.isEmpty(timeText)) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(timeText);
            }
        }

        private void setDetail(String content) {
            if (TextUtils.isEmpty(content)) {
                // INVISIBLE keeps the detail line's space, so an empty detail does not shift the
                // layout, unlike the title, subtitle and time, which collapse.
                detail.setVisibility(View.INVISIBLE);
            } else {
                detail.setVisibility(View.VISIBLE);
                detail.setText(content);
            }
        }

        private void bindClickAndExposure(Context context, VDialogConfigDTO confingInfo) {
            // Clearing the listener matters on recycled holders: otherwise a row with no jumpUrl
            // would still open the previous item's link.
            if (TextUtils.isEmpty(confingInfo.jumpUrl)) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new NoDoubleClickListener(500) {
                    @Override
                    public void onNoDoubleClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        reportClick(confingInfo);
                        SchemeUtil.openScheme(null, context, confingInfo.jumpUrl);
                    }
                });
            }
            // The exposure is posted only while isEventData is false for this config, and
            // markExposed is called right after the post.
            MedicalAutoExposure.ExposureListener exposureListener = () -> {
                if (!isEventData(confingInfo)) {
                    reportEvent(confingInfo, true);
                    markExposed();
                }
            };
            MedicalAutoExposure.bindExposure(itemView, exposureListener, "app.medmain.dcim.1");
        }

        private void reportClick(VDialogConfigDTO confingInfo) {
            reportEvent(confingInfo, false);
        }

        /**
         * Clicks and exposures share the event code and the doctorName param; only the boolean
         * passed to postWithExposure tells them apart.
         */
        private void reportEvent(VDialogConfigDTO confingInfo, boolean isExposure) {
            MPEvent.create(mContext).putParam("doctorName", confingInfo.title)
                    .withProvider(CodeProviderImpl.of(confingInfo.widgetModuleInfo)).setEventType("app.medmain.dcim.1").postWithExposure(isExposure);
        }


        /**
         * No value from the config is passed; the CountImageView refreshes its own count on each
         * bind.
         */
        private void refreshUnreadCount() {
            unreadCount.refreshCount();
        }

    }
}
