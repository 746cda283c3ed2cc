/*
 * Renders the look-more page of the health check carousel, which states how many more checkup
 * cards exist and opens a further link when tapped. The text is two string resources placed around
 * the count, with the count's digits coloured orange. Clicks and exposures are reported through
 * sendEvent, and exposure is sent at most once per item info.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.iteminfo.LookMoreItemInfo;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.views.recycler.BaseViewHolder;

import java.util.List;

public class LookMoreDelegate extends BaseDelegate {

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, List list, int position) {
        // The cast is unchecked: the holder must come from this delegate's onCreateItemViewHolder,
        // and the list must hold a LookMoreItemInfo at position.
        bindViewHolder((ViewHolder) holder, list, position);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public LookMoreDelegate(Context context) {
        super(context);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_check_more
                ,parent,false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, List<LookMoreItemInfo> list, final int position) {
        final LookMoreItemInfo itemInfo = list.get(position);
        if(itemInfo == null){
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.medical_health_check_more_before));
        sb.append(itemInfo.getCount());
        sb.append(context.getResources().getString(R.string.medical_health_check_more_after));
        // The span offsets assume the prefix resource is exactly three characters: dark for 0 to
        // 3, orange for the count's digits, dark for the rest. With count 12 the highlight length
        // is 2, so orange covers indices 3 to 5.
        SpannableString spannableString = new SpannableString(sb.toString());
        //设置前景色，这里是灰色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(colorSpan1, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置前景色，这里是橙色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF6F00"));
        spannableString.setSpan(colorSpan2, 3, 3+getHighlightLength(itemInfo.getCount()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(colorSpan3, 3+getHighlightLength(itemInfo.getCount()), sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.titleView.setText(spannableString);

        // After the click event, opens whatever getLabel returns.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(itemInfo,position);
                SchemeUtil.handleUrl(null,context,itemInfo.getLabel());
            }
        });

        // The mark flag limits exposure to once per item info, and items without module info never
        // report.
        MedicalAutoExposure.bindExposure(holder.itemView, () -> {
            if (null != itemInfo && itemInfo.moduleInfo != null && !itemInfo.isMarked()) {
                sendEvent(itemInfo, position, true);
                itemInfo.mark(true);
            }
        }, "app.medmain.physicalexam.");
    }

    private void onItemClick(LookMoreItemInfo itemInfo,int index){
        sendEvent(itemInfo,index,false);
    }

    /**
     * itemInfo.moduleInfo is read directly, so itemInfo must be non-null; both callers run only
     * after bindViewHolder's null check.
     */
    private void sendEvent(LookMoreItemInfo itemInfo, int index, boolean exposure) {
        MPEvent.create(context)
                .applyProviderData()
                .setEventType("app.medmain.physicalexam." + index)
                .withProvider(CodeProviderImpl.of(itemInfo.moduleInfo))
                .putParam("floorIndex", index)
                .postWithExposure(exposure);
    }

    /**
     * Counts decimal digits by dividing by powers of ten. For 12345, dividing by 100000 gives 0
     * but dividing by 10000 gives 1, so the result is 5. Zero and negative numbers give 1, and
     * values of a million or more stay at 6.
     */
    private int getHighlightLength(int num){
        if(num/100000 > 0){
            return 6;
        } else if(num/10000 > 0){
            return 5;
        } else if(num/1000 > 0){
            return 4;
        } else if(num/100 > 0){
            return 3;
        } else if(num/10 > 0){
            return 2;
        } else {
            return 1;
        }
    }

    static class ViewHolder extends BaseViewHolder{
        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.ixrovo.scan.R.id.title);
        }
    }
}
