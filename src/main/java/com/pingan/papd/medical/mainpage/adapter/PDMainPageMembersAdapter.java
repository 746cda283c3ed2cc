/*
 * Displays one avatar row per member service record and highlights one selected member. The
 * selection is shared through the static selectedActivatedTime, so later binds and other instances
 * see the last chosen member. Once this instance has been clicked, isSelected and selectedPosition
 * take over. Each bind works out the selected position, then sets the name, icon overlay, expiry
 * tips, padding and margins from the record's rightStatus. A click stores the new selection,
 * passes its time to memberCallback, reports a click and rebinds every row; exposure reports each
 * record once by marking it.
 */
package com.pingan.papd.medical.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.androidtools.NoDoubleClickListener;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.medical.mainpage.adapter.delegate.PDServiceDelegate;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VPersonDTO;
import com.pingan.papd.medical.mainpage.ventity.VPersonServiceDetail;

import java.util.List;

public class PDMainPageMembersAdapter extends RecyclerView.Adapter {
    public static final String TAG = "PDMainPageMembersAdapter";

    private Context context;
    private List<VPersonServiceDetail> items;
    private PDServiceDelegate.PDMemberCallback memberCallback;
    /**
     * Holds the firstActivatedTime of the selected member. Being static, it outlives this adapter:
     * binds search for it to restore a selection, and overwrite it with item 0's time whenever row
     * 0 ends up selected.
     */
    public static long selectedActivatedTime;
    // 初始不选中
    private boolean isSelected = false;
    /**
     * Read only after a click has set isSelected; until then the selected row is found by time.
     */
    private int selectedPosition = 0;
    private DCWidgetModuleInfo moduleInfo;

    public PDMainPageMembersAdapter(List<VPersonServiceDetail> items,
                                    Context context,
                                    PDServiceDelegate.PDMemberCallback memberCallback,
                                    DCWidgetModuleInfo moduleInfo) {
        this.items = items;
        this.context = context;
        this.memberCallback = memberCallback;
        this.moduleInfo = moduleInfo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pd_member, parent, false);
        return new ViewHolder(itemView, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        VPersonServiceDetail personServiceDetail = items.get(position);
        // A null record returns before any view is touched, so a recycled holder keeps the
        // previous row's content.
        if (personServiceDetail == null) {
            return;
        }

        VPersonDTO info = personServiceDetail.person;

        bindName(holder, info.nickName, personServiceDetail.rightStatus);
        bindAvatar(holder, info.avatar, personServiceDetail.rightStatus, context);
        bindClickAndExposure(holder, context, position);

        // Resolves the highlighted row. Example: times [100, 200, 300], selectedActivatedTime 200
        // and no click yet give 1. A time matching none leaves 0, the first row.
        int currentSelectedPosition = 0;
        if (isSelected) {
            currentSelectedPosition = selectedPosition;
        } else {
            // 查找上次选中的成员，找不到时选中第一个item
            if (items != null && items.size() != 0) {
                for (int i = 0; i < items.size(); i++) {
                    // Null elements are skipped, so they cannot hide a later match.
                    if (items.get(i) != null && items.get(i).firstActivatedTime == selectedActivatedTime) {
                        currentSelectedPosition = i;
                        break;
                    }
                }
            }
        }
        // Whenever row 0 is selected, the shared time is pinned to item 0, so an unmatched old
        // time is replaced.
        if (currentSelectedPosition == 0 && items != null && items.size() > 0) {
            selectedActivatedTime = items.get(0).firstActivatedTime;
        }

        updateMargins(holder, personServiceDetail.rightStatus, currentSelectedPosition, position);
        updateSelectionState(holder, position, currentSelectedPosition);
    }

    private void updateSelectionState(ViewHolder holder, int position, int currentSelectedPosition) {
        // Runs after bindName, so its visibility wins: the name shows only on the selected row,
        // which also gets 5dp left and 15dp right padding and the member background.
        if (position == currentSelectedPosition) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.detailLayout.setPadding(DensityUtil.dp2px(context, 5), 0, DensityUtil.dp2px(context, 15), 0);
            holder.detailLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_pd_member));
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.detailLayout.setPadding(0, 0, 0, 0);
            holder.detailLayout.setBackground(null);
        }
        // The last row gets no right margin and every other row 10dp, so gaps appear only between
        // rows.
        if (position == items.size() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.rightMargin = 0;
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dp2px(context, 10);
        }
    }


    private void bindName(ViewHolder holder, String name, int needBuyStatus) {
        // Statuses 30, 40 and 50 draw the name at half opacity; any other status restores full
        // opacity on recycled holders.
        if (needBuyStatus == 30 || needBuyStatus == 40
                || needBuyStatus == 50) {
            holder.nameView.setAlpha(0.5f);
        } else {
            holder.nameView.setAlpha(1.0f);
        }
        if (TextUtils.isEmpty(name)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            // Names over three characters are cut to three plus an ellipsis: "ABCDE" becomes
            // "ABC...". Counting is in UTF-16 chars.
            if (name.length() > 3) {
                sb.append(name.substring(0, 3));
                sb.append("...");
            } else {
                sb.append(name);
            }
            holder.nameView.setText(sb.toString());
            holder.nameView.setVisibility(View.VISIBLE);
        }
    }

    private void bindAvatar(ViewHolder holder, String url, int needBuyStatus, Context context) {

        // Only status 60 shows the icon's foreground overlay; other statuses hide it again.
        if (needBuyStatus == 60) {
            holder.iconForegroundView.setVisibility(View.VISIBLE);
        } else {
            holder.iconForegroundView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    private void bindClickAndExposure(ViewHolder holder, Context context, int position) {
        // The listener captures this bind's position and reads items at click time.
        holder.itemView.setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onNoDoubleClick(View v) {
                EventHelper.onEvent(context, "mark-avatar_click");
                selectedActivatedTime = items.get(position).firstActivatedTime;
                // Setting isSelected makes every later bind use selectedPosition instead of
                // searching by time.
                isSelected = true;
                selectedPosition = position;
                if (memberCallback != null) {
                    memberCallback.onMemberSelected(selectedActivatedTime);
                }
                reportClick();
                // Rebinding all rows moves the highlight: the old row redraws unselected and the
                // clicked one selected.
                notifyDataSetChanged();

            }
        });
        MedicalAutoExposure.bindExposure(holder.itemView, () -> {
            // Bounds are checked again because exposure may fire after the list shrank. isMarked
            // and mark limit each record to one exposure report, while clicks report every time.
            if (items == null || items.isEmpty() || position >= items.size()) {
                return;
            }
            VPersonServiceDetail data = items.get(position);
            if (data != null && !data.isMarked()) {
                reportMemberEvent(true);
                data.mark(true);
            }
        }, "app.medmain.member.1");
    }

    private void reportClick() {
        reportMemberEvent(false);
    }

    /**
     * Clicks and exposures share one event type and module provider; the flag is false for a click
     * and true for an exposure.
     */
    private void reportMemberEvent(boolean isExposure) {
        MPEvent.create(context)
                .setEventType("app.medmain.member.1")
                .withProvider(CodeProviderImpl.of(moduleInfo)).postWithExposure(isExposure);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * nameView's id comes from the com.ixrovo.scan R class, the others from com.ixrovo.iwear.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView nameView;
        View redDotView;
        View insuranceIconView;
        View iconForegroundView;
        ImageView expiredTipView;
        ImageView willExpiredTipView;

        LinearLayout detailLayout;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.nameView = (TextView) itemView.findViewById(com.ixrovo.scan.R.id.name);
            this.redDotView = itemView.findViewById(R.id.red_dot);
            this.insuranceIconView = itemView.findViewById(R.id.icon_insurance);
            this.iconForegroundView = itemView.findViewById(R.id.iv_item_icon_foreground);
            this.expiredTipView = (ImageView) itemView.findViewById(R.id.expired_tip);
            this.willExpiredTipView = (ImageView) itemView.findViewById(R.id.will_expired_tip);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.member_detail);
        }
    }


    /**
     * Status 20 shows the will-expire tip, offset 2dp when selected and 7dp when not. Status 60
     * shows the expired tip: selected gives 0dp with the tip shifted 3dp, unselected 2dp. Any
     * other status hides both tips and resets the offset to 0; the early returns keep that reset
     * from undoing the two cases.
     */
    private void updateMargins(ViewHolder holder, final int needBuyStatus, int currentSelectedPosition, int position) {
        if (needBuyStatus == 20) {
            holder.willExpiredTipView.setVisibility(View.VISIBLE);
            holder.expiredTipView.setVisibility(View.GONE);
            if (currentSelectedPosition == position) {
                setHolderLeftMargin(holder, DensityUtil.dp2px(context, 2));
                setViewLeftMargin(holder.willExpiredTipView, DensityUtil.dp2px(context, 0));
            } else {
                setHolderLeftMargin(holder, DensityUtil.dp2px(context, 7));
                setViewLeftMargin(holder.willExpiredTipView, DensityUtil.dp2px(context, 0));
            }
            return;
        } else if (needBuyStatus == 60) {
            holder.willExpiredTipView.setVisibility(View.GONE);
            holder.expiredTipView.setVisibility(View.VISIBLE);
            if (currentSelectedPosition == position) {
                setHolderLeftMargin(holder, DensityUtil.dp2px(context, 0));
                setViewLeftMargin(holder.expiredTipView, DensityUtil.dp2px(context, 3));
            } else {
                setHolderLeftMargin(holder, DensityUtil.dp2px(context, 2));
                setViewLeftMargin(holder.expiredTipView, DensityUtil.dp2px(context, 0));
            }
            return;
        }
        holder.willExpiredTipView.setVisibility(View.GONE);
        holder.expiredTipView.setVisibility(View.GONE);
        setHolderLeftMargin(holder, 0);
    }

    /**
     * Moves detailLayout, not the root view; the cast requires detailLayout's parent to be a
     * RelativeLayout.
     */
    private void setHolderLeftMargin(ViewHolder holder, int leftMargin) {
        ((RelativeLayout.LayoutParams) holder.detailLayout.getLayoutParams()).leftMargin = leftMargin;
    }

    private void setViewLeftMargin(View view, int leftMargin) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
    }
}
