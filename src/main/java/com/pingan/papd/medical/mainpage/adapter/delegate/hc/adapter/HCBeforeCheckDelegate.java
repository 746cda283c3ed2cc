/*
 * Renders one checkup card in the before-check page layout of the health check carousel. Binding
 * fills the title, two optional subtitles and an optional button from the VCheckupCardDTO, and
 * colours a marked part of the first subtitle. The whole page is wired to a click event followed
 * by opening the card's url. Clicks and exposures both report through sendEvent, and exposure
 * fires through MedicalAutoExposure at most once per item info.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo.HCBeforeCheckItemInfo;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardDTO;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class HCBeforeCheckDelegate extends BaseDelegate {

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        // The holder and raw list are cast unchecked. The holder must come from this delegate's
        // onCreateItemViewHolder, and the list must hold an HCBeforeCheckItemInfo at position;
        // anything else throws a ClassCastException.
        bindViewHolder((ViewHolder) holder, list, position);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public HCBeforeCheckDelegate(Context context) {
        super(context);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        // Uses the parent only for layout parameters; the view is not attached here.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_check_before
                ,parent,false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, List<HCBeforeCheckItemInfo> list, final int position) {
        final HCBeforeCheckItemInfo itemInfo = list.get(position);
        // A null item or card returns early, leaving the holder showing its previous binding.
        if(itemInfo == null){
            return;
        }
        final VCheckupCardDTO card = itemInfo.checkupCard;
        if(card == null){
            return;
        }
        if (TextUtils.isEmpty(card.title)) {
            // Cleared explicitly so that a recycled holder drops the earlier card's text.
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(card.title);
        }
        // Each subtitle gets two lines only when the other is empty, so together they never exceed
        // two lines. With only subTitleB set, B gets two lines and A is gone.
        if (TextUtils.isEmpty(card.subTitleA)) {
            holder.subtitleAView.setText("");
            holder.subtitleAView.setVisibility(View.GONE);
        } else {
            holder.subtitleAView.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(card.subTitleB)){
                holder.subtitleAView.setMaxLines(2);
            } else {
                holder.subtitleAView.setMaxLines(1);
            }
            setHighlightedText(holder.subtitleAView, card.subTitleA);
        }
        if (TextUtils.isEmpty(card.subTitleB)) {
            holder.subtitleBView.setVisibility(View.GONE);
            holder.subtitleBView.setText("");
        } else {
            holder.subtitleBView.setVisibility(View.VISIBLE);
            holder.subtitleBView.setText(card.subTitleB);
            if(TextUtils.isEmpty(card.subTitleA)){
                holder.subtitleBView.setMaxLines(2);
            } else {
                holder.subtitleBView.setMaxLines(1);
            }
        }
        if (TextUtils.isEmpty(card.buttonName)) {
            holder.buttonView.setVisibility(View.GONE);
        } else {
            holder.buttonView.setVisibility(View.VISIBLE);
            holder.buttonView.setText(card.buttonName);
        }

        // The click covers the whole page, and the click event is sent before the card url is
        // handled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(itemInfo,position);
                SchemeUtil.handleUrl(null,context,card.url);
            }
        });

        // Marking after sending keeps this to one exposure event per item info. A new result
        // rebuilds the item infos, so it can report again. Items lacking module info never report.
        MedicalAutoExposure.bindExposure(holder.itemView, () -> {
            if (null != itemInfo && itemInfo.moduleInfo != null && !itemInfo.isMarked()) {
                sendEvent(itemInfo, position, true);
                itemInfo.mark(true);
            }
        }, "app.medmain.physicalexam.");
    }

    private void onItemClick(HCBeforeCheckItemInfo itemInfo,int index){
        sendEvent(itemInfo,index,false);
    }

    /**
     * The position goes into both the event type and floorIndex; for example, position 0 posts
     * app.medmain.physicalexam.0. The exposure flag marks exposure reports rather than clicks.
     */
    private void sendEvent(HCBeforeCheckItemInfo itemInfo, int index, boolean exposure) {
        MPEvent.create(context)
                .setEventType("app.medmain.physicalexam." + index)
                .withProvider(CodeProviderImpl.of(itemInfo != null ? itemInfo.moduleInfo : null))
                .applyProviderData()
                .putParam("floorIndex", index)
                .postWithExposure(exposure);
    }

    /**
     * Removes only the first <span>/</span> pair and colours the text around and inside it. For
     * x<span>ab</span>yz, begin is 1 and end is 9, and the shown text xabyz is 13 characters
     * shorter (6 + 7). It gets grey 0 to 1, orange 1 to 3 and grey 3 to 5. The closing tag must
     * come after the opening one.
     */
    private void setHighlightedText(TextView tv,String msg) {
        if(msg == null){
            tv.setText("");
            return;
        }
        int begin = msg.indexOf("<span>");
        int end = msg.indexOf("</span>");
        if(begin == -1 || end == -1){
            tv.setText(msg);
            return;
        }

        String span = msg.substring(begin+6,end);
        String firstPart =  msg.substring(0,begin);
        String lastPart =  msg.substring(end+7,msg.length());
        SpannableString spannableString = new SpannableString(firstPart+span+lastPart);
        //设置前景色，这里是灰色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        spannableString.setSpan(colorSpan1, 0, begin, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置前景色，这里是橙色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF6F00"));
        spannableString.setSpan(colorSpan2, begin, end-6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#666666"));
        spannableString.setSpan(colorSpan3, end-6, msg.length()-13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv.setText(spannableString);
    }

    static class ViewHolder extends BaseViewHolder{
        private TextView titleView;
        private TextView subtitleAView;
        private TextView subtitleBView;
        private TextView buttonView;
        private ImageView backgroundView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.ixrovo.scan.R.id.title);
            subtitleAView = itemView.findViewById(R.id.subtilte_a);
            subtitleBView = itemView.findViewById(R.id.subtilte_b);
            buttonView = itemView.findViewById(R.id.btn_go);
            backgroundView = itemView.findViewById(R.id.bg_hc);
        }
    }
}
