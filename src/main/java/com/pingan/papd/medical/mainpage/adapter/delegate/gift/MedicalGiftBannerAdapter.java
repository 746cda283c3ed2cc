/*
 * Binds a list of booths to the pages of a pager. Each page shows a title, an optional subtitle
 * with one highlighted segment, and a background image sized to a 3:1 strip across the screen
 * width minus the horizontal padding. With more than one booth it reports Integer.MAX_VALUE items
 * and wraps positions with modulo, which gives endless scrolling over the same list. setData
 * replaces the list and corner radius and stores the module info that click and exposure events
 * use. Each booth object posts one exposure event, and each click posts an event before opening
 * the booth's jump URL.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBooth;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

import rn.pajk.com.videomodules.advideomodule.utils.ScreenUtil;

/**
 * 首页,医生道具自动翻页
 */

public class MedicalGiftBannerAdapter extends RecyclerView.Adapter<MedicalGiftBannerAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor keeps the passed list, or a new one for null, and setData clears and refills
     * it in place. A list passed to the constructor is therefore mutated.
     */
    private List<VDynamicRightBooth> booths;
    /**
     * Given in dp. onBindViewHolder doubles it and converts it to px to get the image width.
     */
    private int horizontalPadding = 12;//画廊水平间距（单边）
    /**
     * Given in px, as passed to setData. It is zero until setData is called.
     */
    private int cornerRadius;//圆角半径
    private DCWidgetModuleInfo moduleInfo;

    public MedicalGiftBannerAdapter(Context context, List<VDynamicRightBooth> pics) {
        this.context = context;
        this.booths = pics == null ? new ArrayList<>() : pics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_banner_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 for an empty list, so this modulo never runs with size zero. For
        // example, three booths at position 7 give index 1, which is tracked as position 2.
        final int boothIndex = position % booths.size();
        final VDynamicRightBooth booth = booths.get(boothIndex);
        holder.title.setText(TextUtils.isEmpty(booth.title) ? "" : booth.title);

        if (!TextUtils.isEmpty(booth.content)) {
            holder.subtitle.setVisibility(View.VISIBLE);
            // 利用span进行部分文字颜色的渲染
            setHighlightText(holder.subtitle, booth.content);
        } else {
            holder.subtitle.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking uses the wrapped booth index plus one, so with endless scroll the same
                // booth always reports the same position.
                trackClick(boothIndex + 1, booth.title);
                SchemeUtil.openScheme(null, context, booth.jumpUrl);
            }
        });

        MedicalAutoExposure.bindExposure(holder.itemView, () -> {
            // Marking the booth object means it is exposed only once, even when the same booth is
            // rebound at another wrapped position.
            if (booth == null || booth.isMarked()) {
                DLog.tag("AutoExposureBaseVH").log("isEventData----null-data-MedicalGiftBannerAdapter--->");
                return;
            }
            trackExposure(boothIndex + 1, booth.title, true);
            booth.mark(true);
        }, "app.medmain.collectgift.");


        int screenWidth = ScreenUtil.getScreenWidth(context);
        int padding = DensityUtil.dip2px(context, horizontalPadding * 2);
        // Example: if the screen is 1080 px and dip2px turns 24 dp into 72 px, the width is 1008
        // and the height 336, so the thumbnail is requested as "1008x336".
        int coverWdith = screenWidth - padding;

        int sacle = 3;//3:1（底图宽高比）
        int coverHeight = coverWdith / sacle;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bgImage.getLayoutParams();
        layoutParams.height = coverHeight;

        String wh = coverWdith + "x" + coverHeight; //组装加载分辨率
        //image load
        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.ground_banner_bg)
                .error(R.drawable.ground_banner_bg);
        options.optionalTransform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL));
        // The thumbnail path asks for an image at the computed display size. It is decoded as
        // RGB_565 with rounded corners, using the banner background as both placeholder and error
        // image.
        GlideUtil.loadImage(context, holder.bgImage, ImageUtils.getThumbnailFullPath(booth.bgImage, wh), options);
    }

    private void trackClick(int position, String title) {
        // Clicks reuse the exposure event code and differ only in the flag passed to
        // postWithExposure.
        trackExposure(position, title, false);
    }

    private void trackExposure(int position, String title, boolean exposure) {
        // The event code is the shared prefix plus the 1-based booth index, so booth index 0 gives
        // a code ending in ".1".
        MPEvent.create(context)
                .setEventType("app.medmain.collectgift." + position)
                .putParam("text", title)
                .withProvider(CodeProviderImpl.from(moduleInfo))
                .postWithExposure(exposure);
    }

    private void setHighlightText(TextView view, String str) {
        if (str == null) {
            view.setText("");
            return;
        }
        // Only the first "<span>" and the first "</span>" are used. Text missing either marker is
        // shown unchanged.
        int start = str.indexOf("<span>");
        int end = str.indexOf("</span>");
        if (start == -1 || end == -1) {
            view.setText(str);
        } else {
            int span_len_before = 6;// <span> 长度
            String regular = str.substring(start + span_len_before, end);
            String begin = str.substring(0, start);
            int span_len_after = 7;// </span> 长度
            String last = str.substring(end + span_len_after, str.length());

            // Example: "a<span>bc</span>d" gives begin "a", regular "bc", last "d" and aim "abcd",
            // coloured grey 0-1, orange 1-3 and grey 3-4. The last span ends at str.length() minus
            // 13, which equals aim's length because both tags are removed.
            String aim = begin + regular + last;
            SpannableString spannableString = new SpannableString(aim);
            //给前面文字字体变色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, begin.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //给中间文字变色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA6400")), begin.length(), begin.length() + regular.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //给后面文字字体变色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), begin.length() + regular.length(), str.length() - span_len_after - span_len_before, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(spannableString);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;
        TextView title;
        TextView subtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.bg_banner);
            title = (TextView) itemView.findViewById(R.id.banner_text);
            subtitle = (TextView) itemView.findViewById(R.id.banner_sub_text);
        }
    }

    @Override
    public int getItemCount() {
        //实现伪无限滚动
        int count = 0;
        if (booths != null) {
            count = booths.size();
            // A single booth keeps a count of 1, so it shows without endless scrolling. Two or
            // more booths report Integer.MAX_VALUE.
            if (booths.size() > 1) {
                count = Integer.MAX_VALUE;
            }
        }

        return count;
    }

    public void setData(List<VDynamicRightBooth> data, int cornerRadius, DCWidgetModuleInfo moduleInfo) {
        this.cornerRadius = cornerRadius;
        // The list is cleared before the null check, so null data empties the banner.
        booths.clear();
        this.moduleInfo = moduleInfo;
        if (data != null) {
            booths.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置水平间距，用于画廊滚动
     */
    public void setHorizontalPadding(int horizontalPadding) {
        // Takes effect on the next bind and does not notify the adapter by itself.
        this.horizontalPadding = horizontalPadding;
    }
}
