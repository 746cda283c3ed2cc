/*
 * Renders a medical main-page card with a module title, a horizontal strip of members, an
 * add-member entry and a rights entry, and posts click and exposure events for these entries. The
 * delegate inflates the row and hands each PdServiceCardItemInfo to a ViewHolder. The holder
 * builds a new members adapter each time the module has a member list. Member selection runs
 * through onMemberSelected, which scrolls the strip, sets the unclicked tag, derives memberUrl and
 * loads a background sized from the screen width. The selected member comes from the static
 * PDMainPageMembersAdapter.selectedActivatedTime, so every holder reads the same selection.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.paem.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.PDMainPageMembersAdapter;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AutoExposureBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VPersonServiceDetail;
import com.pingan.papd.medical.mainpage.ventity.VPersonServiceModule;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdServiceCardItemInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.utils.SchemeUtil;
import android.support.v7.widget.CardView;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

import rn.pajk.com.videomodules.advideomodule.utils.ScreenUtil;

public class PDServiceDelegate extends BaseDelegate {

    @Override
    public void onBindItemViewHolder(BaseViewHolder viewHolder, List dataSource, int i) {
        // The cast holds because onCreateItemViewHolder only returns this delegate's ViewHolder,
        // and the raw list is read as PdServiceCardItemInfo.
        bindViewHolder((ViewHolder) viewHolder, dataSource, i);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup group) {
        // attachToRoot is false so the parent's layout params apply while the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_medical_pd_service_view, group, false);
        return new ViewHolder(view);
    }

    /**
     * A null item hides the row and returns. A later bind with a valid module makes the row
     * visible again.
     */
    public void bindViewHolder(ViewHolder holder, List<PdServiceCardItemInfo> dataSource, int i) {
        PdServiceCardItemInfo itemInfo = dataSource.get(i);
        if (itemInfo == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.bindCard(context, itemInfo);
        }
    }

    protected PDServiceDelegate() {
        super(null);
    }

    public interface PDMemberCallback {
        void onMemberSelected(long activatedTime);
    }

    /**
     * Keeps per-row state between binds: the current module, its member list, the base and derived
     * URLs and the rights exposure flag. It passes itself to the members adapter as its
     * PDMemberCallback.
     */
    static class ViewHolder extends AutoExposureBaseViewHolder implements PDMemberCallback {
        TextView title;
        ImageView addIcon;
        TextView addMemberText;
        RecyclerView memberList;
        TextView rightNum;
        ImageView unclickTag;
        LinearLayout rights;

        CardView cardView;
        ImageView cardBackground;
        PDMainPageMembersAdapter membersAdapter;
        LinearLayoutManager layoutManager;
        /**
         * The list the adapter was built with; onMemberSelected and the rights click both search
         * it by firstActivatedTime.
         */
        List<VPersonServiceDetail> personServiceDetails;
        VPersonServiceModule serviceModule;
        String rightUrl;
        /**
         * The rights listener reads this at click time, so it reflects the latest onMemberSelected
         * rather than the value at bind time.
         */
        String memberUrl;
        /**
         * Set once the rights exposure is posted and never reset in this class, so that event goes
         * out at most once per holder instance, even across rebinds.
         */
        boolean lookPowerExposed;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.pd_title);
            addIcon = (ImageView) itemView.findViewById(R.id.add_icon);
            addMemberText = (TextView) itemView.findViewById(R.id.add_pd_member_text);
            memberList = (RecyclerView) itemView.findViewById(R.id.member_list);
            rightNum = (TextView) itemView.findViewById(R.id.right_num);
            unclickTag = (ImageView) itemView.findViewById(R.id.unclick_tag);
            rights = (LinearLayout) itemView.findViewById(R.id.rights);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardBackground = (ImageView) itemView.findViewById(R.id.card_bg);
        }

        /**
         * Shows the row only when the item carries a module. A null member list hides just the
         * card strip, while the title and both entries stay bound. Listeners are attached again on
         * every bind and replace those of a previous item on a recycled holder.
         */
        private void bindCard(final Context context, PdServiceCardItemInfo itemInfo) {
            serviceModule = itemInfo.getData();
            if (serviceModule == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            title.setText(serviceModule.getTitle());

            rightUrl = serviceModule.getRightUrl();
            bindAddMemberActions(context, this, serviceModule.addUrl, serviceModule.widgetModuleInfo);
            bindLookPowerActions(context, this, serviceModule.widgetModuleInfo);
            if (serviceModule.personServiceDetailList == null) {
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                applyCardBorder(context, serviceModule.widgetModuleInfo);
                // The list and the layout manager must be set before onMemberSelected runs, since
                // it searches this list and scrolls through this layout manager.
                personServiceDetails = serviceModule.personServiceDetailList;
                membersAdapter = new PDMainPageMembersAdapter(serviceModule.personServiceDetailList, itemView.getContext(), this, serviceModule.widgetModuleInfo);
                layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                memberList.setLayoutManager(layoutManager);
                memberList.setAdapter(membersAdapter);
                // Restores the selection held in the static field; a value of 0 selects the first
                // member.
                onMemberSelected(PDMainPageMembersAdapter.selectedActivatedTime);
            }
            setData(itemInfo);
        }

        /**
         * Sizes the card strip to a 60:355 ratio of the usable width; retractHeight holds that
         * width. Example: a 1080px screen with margins of 30px each gives 1020, then 60*1020/355 =
         * 172 by integer division, and 12dp is added to the height.
         */
        private void applyCardBorder(Context context, DCWidgetModuleInfo widgetModuleInfo) {
            int retractHeight = ScreenUtil.getScreenWidth(itemView.getContext()) - getHorizontalMargins();
            int cardHeight = 60 * retractHeight / 355;
            DCWidgetBorder border = null;
            if (widgetModuleInfo != null && widgetModuleInfo.widgetBorder != null) {
                border = widgetModuleInfo.widgetBorder;
            } else {
                border = new DCWidgetBorder();
            }
            RelativeLayout.LayoutParams cardViewLp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            // Margins are 6dp smaller than the border values; getHorizontalMargins uses the same
            // offset, so the card and its background agree on width.
            cardViewLp.leftMargin = DensityUtil.dip2px(context, border.leftMargin - 6);
            cardViewLp.rightMargin = DensityUtil.dip2px(context, border.rightMargin - 6);
            cardViewLp.height = cardHeight + DensityUtil.dip2px(context, 12);
            cardView.setRadius(DensityUtil.dip2px(context, border.cornerRadius));
        }

        /**
         * The text and the icon both open the module's addUrl and log the same click code, using
         * the URL and module info captured for this bind.
         */
        private void bindAddMemberActions(final Context context, ViewHolder holder, final String targetUrl, final DCWidgetModuleInfo widgetModuleInfo) {
            holder.addMemberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick("app.medmain.addmember.1", widgetModuleInfo);
                    SchemeUtil.openScheme(null, context, targetUrl);
                }
            });
            holder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick("app.medmain.addmember.1", widgetModuleInfo);
                    SchemeUtil.openScheme(null, context, targetUrl);
                }
            });
            // One listener is shared by both views, and the hasMarkedData/markExposed check keeps
            // the exposure event to one post even though two views can trigger it.
            MedicalAutoExposure.ExposureListener exposureListener = () -> {
                if (!hasMarkedData()) {
                    logEvent("app.medmain.addmember.1", widgetModuleInfo, true);
                    markExposed();
                }
            };
            MedicalAutoExposure.bindExposure(holder.addMemberText, exposureListener, "app.medmain.addmember.1");
            MedicalAutoExposure.bindExposure(holder.addIcon, exposureListener, "app.medmain.addmember.1");
        }

        /**
         * A click marks the selected member as seen in preferences, hides the unclicked tag, and
         * opens memberUrl if it is set.
         */
        private void bindLookPowerActions(final Context context, ViewHolder holder, final DCWidgetModuleInfo widgetModuleInfo) {
            holder.rights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no members there is nothing to mark or open, so the click is ignored.
                    if (personServiceDetails == null || personServiceDetails.size() == 0) {
                        return;
                    }
                    //set clicked flag
                    VPersonServiceDetail clickedPersonDetail = null;
                    for (VPersonServiceDetail detail : personServiceDetails) {
                        // Matches on the static selectedActivatedTime. If no member matches,
                        // nothing is stored, but the tag is still hidden.
                        if (detail != null && detail.firstActivatedTime == PDMainPageMembersAdapter.selectedActivatedTime) {
                            clickedPersonDetail = detail;
                            break;
                        }
                    }
                    if (clickedPersonDetail != null) {
                        // The key is the member's firstActivatedTime as a string in
                        // medical_main_sp, which updateUnclickTag reads back.
                        SharedPreferencesUtil.setValue(context, "medical_main_sp", clickedPersonDetail.firstActivatedTime + "", true);
                    }
                    holder.unclickTag.setVisibility(View.GONE);

                    // Without a member URL, the click still marks the member but logs and opens
                    // nothing.
                    if (!TextUtils.isEmpty(memberUrl)) {
                        logClick("app.medmain.lookpower.1", widgetModuleInfo);
                        SchemeUtil.openScheme(null, context, memberUrl);
                    }
                }
            });
            MedicalAutoExposure.bindExposure(rights, () -> {
                if (!lookPowerExposed) {
                    logEvent("app.medmain.lookpower.1", widgetModuleInfo, true);
                    lookPowerExposed = true;
                }
            }, "app.medmain.lookpower.1");
        }

        /**
         * The stored default of false keeps the tag visible for any member whose rights entry was
         * never clicked.
         */
        private void updateUnclickTag(Context context, long firstActivatedTime) {
            boolean isClicked = (boolean) SharedPreferencesUtil.getValue(context, "medical_main_sp", firstActivatedTime + "", false);
            if (isClicked) {
                unclickTag.setVisibility(View.GONE);
            } else {
                unclickTag.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A non-zero activatedTime selects the member with that firstActivatedTime; 0 or no match
         * falls back to the first entry at position 0. Example: times 100, 200, 300 with
         * activatedTime 200 give position 1, while 999 gives index 0.
         */
        @Override
        public void onMemberSelected(long activatedTime) {
            if (personServiceDetails == null || personServiceDetails.size() == 0) {
                return;
            }
            VPersonServiceDetail personDetail = null;
            int clickedPositon = 0;
            if (activatedTime != 0) {
                for (int i = 0; i < personServiceDetails.size(); i++) {
                    VPersonServiceDetail detail = personServiceDetails.get(i);
                    if (detail != null && detail.firstActivatedTime == activatedTime) {
                        personDetail = detail;
                        clickedPositon = i;
                        break;
                    }
                }
            } else {
                personDetail = personServiceDetails.get(0);
                clickedPositon = 0;
            }

            if (personDetail == null) {
                personDetail = personServiceDetails.get(0);
            }
            layoutManager.scrollToPosition(clickedPositon);
            updateUnclickTag(itemView.getContext(), personDetail.firstActivatedTime);
            updateMemberUrl(personDetail);

            // update background
            int wantedWidth = ScreenUtil.getScreenWidth(itemView.getContext()) - getHorizontalMargins();
            int wantedHeight = 60 * wantedWidth / 355;
            String screenSpec = wantedWidth + "x" + wantedHeight;
            RequestOptions requestOptions = new RequestOptions();
            // RGB_565 drops alpha to halve memory per pixel. One drawable serves as both
            // placeholder and error image.
            requestOptions.fitCenter().format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.bg_person_list).error(R.drawable.bg_person_list);

            requestOptions.optionalTransform(new RoundedCornersTransformation(DensityUtil.dip2px(itemView.getContext(), 6), 0, RoundedCornersTransformation.CornerType.ALL));
            GlideUtil.loadImage(itemView.getContext(), cardBackground, ImageUtils.getThumbnailFullPath(personDetail.mpThinBackground, screenSpec), requestOptions);
        }

        /**
         * Returns the card's left plus right margin in pixels, each 6dp under the border value. A
         * missing module or border uses a default DCWidgetBorder.
         */
        private int getHorizontalMargins() {
            DCWidgetModuleInfo widgetModuleInfo = null;
            if (serviceModule != null) {
                widgetModuleInfo = serviceModule.widgetModuleInfo;
            }
            DCWidgetBorder widgetBorder = null;
            if (widgetModuleInfo != null && widgetModuleInfo.widgetBorder != null) {
                widgetBorder = widgetModuleInfo.widgetBorder;
            } else {
                widgetBorder = new DCWidgetBorder();
            }
            int leftMargin = DensityUtil.dip2px(itemView.getContext(), widgetBorder.leftMargin - 6);
            int rightMartin = DensityUtil.dip2px(itemView.getContext(), widgetBorder.rightMargin - 6);
            return leftMargin + rightMartin;
        }

        /**
         * personId is appended directly to rightUrl only for a positive id. A null detail, a null
         * person or a non-positive id leave memberUrl equal to rightUrl. Example: id 42 appends
         * "personId=42".
         */
        private void updateMemberUrl(VPersonServiceDetail personDetail) {
            if (personDetail == null || personDetail.person == null) {
                memberUrl = rightUrl;
            } else if (personDetail.person.personId > 0) {
                memberUrl = rightUrl + "personId=" + personDetail.person.personId;
            } else {
                memberUrl = rightUrl;
            }
        }

        private void logClick(String code, DCWidgetModuleInfo widgetModuleInfo) {
            logEvent(code, widgetModuleInfo, false);
        }

        /**
         * Clicks and exposures share the event code and the provider built from widgetModuleInfo.
         * Only the flag differs: true from the exposure listeners, false from logClick.
         */
        private void logEvent(String code, DCWidgetModuleInfo widgetModuleInfo, boolean isExposure) {
            MPEvent.create(mContext).setEventType(code).withProvider(CodeProviderImpl.of(widgetModuleInfo))
                    .postWithExposure(isExposure);
        }
    }
}
