/*
 * Dialog fragment showing a gift package's title, subtitle and one row per gift. The constructor
 * with arguments supplies the inflater, package and never-remind listener. onCreateView styles the
 * window, binds the header and rows through addGifts and createGiftView, and wires the
 * never-remind and close buttons. Never remind stores a preference flag, calls the listener and
 * dismisses; close only dismisses.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.TridentGift;
import com.pingan.papd.health.homepage.model.TridentGiftPackage;
import com.pingan.papd.ui.fragments.BaseDialogFragment;
import com.pingan.papd.utils.SchemeUtil;

import java.util.List;

public class NewUserGiftsDialog extends BaseDialogFragment {
    /**
     * Final and set only by the constructors; with the no-argument constructor it is null, and the
     * header and rows are not bound.
     */
    private final TridentGiftPackage giftPackage;
    private final OnNeverRemindClickLsn neverRemindListener;
    private TextView titleText, subTitleText;
    private LinearLayout couponContainer;
    private TextView neverRemindText;
    private ImageView closeButton;
    /**
     * createGiftView uses this instead of the inflater passed to onCreateView, and it runs only
     * when giftPackage is non-null.
     */
    private final LayoutInflater inflater;

    interface OnNeverRemindClickLsn {
        void onNeverRemind();
    }

    @SuppressWarnings("unused")
    public NewUserGiftsDialog() {
        this.giftPackage = null;
        this.neverRemindListener = null;
        this.inflater = null;
    }

    @SuppressLint("ValidFragment")
    public NewUserGiftsDialog(LayoutInflater inflater, TridentGiftPackage giftPackage, OnNeverRemindClickLsn neverRemindListener) {
        this.inflater = inflater;
        this.giftPackage = giftPackage;
        this.neverRemindListener = neverRemindListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title bar, no closing by a touch outside, and a fully transparent window background,
        // so only the inflated layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.new_user_gift_detail_dialog, container, false);
        titleText = (TextView) view.findViewById(com.ixrovo.scan.R.id.tv_title);
        subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        couponContainer = (LinearLayout) view.findViewById(R.id.ll_coupon_container);
        neverRemindText = (TextView) view.findViewById(R.id.tv_never_remind);
        closeButton = (ImageView) view.findViewById(com.ixrovo.scan.R.id.iv_close);
        neverRemindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getContext(), "pajk_hth_share_new_hand_not_reminder_click");
                // The flag is stored before the listener runs, so it is already saved when the
                // listener reacts.
                setNeverRemind(getContext(), true);
                if (neverRemindListener != null) {
                    neverRemindListener.onNeverRemind();
                }
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getContext(), "pajk_hth_share_new_hand_supernatant_close");
                dismiss();
            }
        });
        if (giftPackage != null) {
            titleText.setText(giftPackage.title);
            subTitleText.setText(giftPackage.subTitle);
            addGifts(couponContainer, giftPackage.gifts);
        }
        // Logged on every onCreateView, whether or not a package was bound.
        EventHelper.onEvent(getContext(), "pajk_hth_share_new_hand_supernatant_onload");
        return view;
    }

    /**
     * Adds nothing for a null container or a null or empty list; createGiftView drops null gifts
     * one by one.
     */
    private void addGifts(LinearLayout container, List<TridentGift> gifts) {
        if (container == null || gifts == null || gifts.size() < 1) {
            return;
        }
        for (TridentGift gift : gifts) {
            View view = createGiftView(container, gift);
            if (view != null) {
                container.addView(view);
            }
        }
    }

    /**
     * Rows use the constructor's inflater with attachToRoot false. The unit label depends on type:
     * 1 gives the gold string and any other the yuan string. The button label is always use.
     */
    private View createGiftView(ViewGroup viewGroup, final TridentGift gift) {
        if (gift == null || viewGroup == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.new_user_gift_item, viewGroup, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.priceText.setText(String.valueOf(gift.content));
        int unit = 1 == gift.type ? R.string.health_new_user_gift_gold : R.string.health_new_user_gift_yuan;
        holder.unitText.setText(getString(unit));
        holder.descText.setText(gift.title);
        holder.buttonText.setText(R.string.health_new_user_gift_use);
        // Without an action the button gets no listener; with one, a click logs the type-based
        // event, opens the scheme and then dismisses the dialog.
        holder.buttonText.setOnClickListener(!TextUtils.isEmpty(gift.actionContent) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getContext(), 1 == gift.type ? "pajk_hth_share_new_hand_gold_click" : "pajk_hth_share_new_hand_coupon_click");
                SchemeUtil.handleScheme(getContext(), null, gift.actionContent);
                dismiss();
            }
        } : null);
        return view;
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    private static class ItemViewHolder {
        private final TextView priceText, unitText;
        private final TextView descText;
        private final TextView buttonText;
        ItemViewHolder(View itemView) {
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            buttonText = (TextView) itemView.findViewById(R.id.tv_btn);
        }
    }
    /**
     * Uses the class's simple name as tag, the same string on every call.
     */
    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, NewUserGiftsDialog.class.getSimpleName());
    }

    /**
     * Stores the flag in the preference file named by the second argument, under a fixed key; the
     * never-remind button writes true.
     */
    public static void setNeverRemind(Context context, boolean neverRemind) {
        SharedPreferenceUtil.putBoolean(context, "log_status", "new_user_gift_remind_state", neverRemind);
    }
}
