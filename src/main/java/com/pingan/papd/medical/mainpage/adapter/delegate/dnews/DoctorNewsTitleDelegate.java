/*
 * Binds the author header of a headline card onto a given root view: an avatar, a name line and a
 * short description. The constructor finds the views through initViews. Each bind call then fills
 * them from a VHeadlineInfo and sets a click on the title area that opens the author's accountUrl
 * and records an author click through HDEventWrapper. The avatar loads through TFSToPathManager
 * and GlideUtil, and the name line mixes bold and normal styles with spans.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.DisplayUtil;
import com.valrato.SchemaBridgeHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.dnews.VHeadlineInfo;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.tfs.TFSToPathManager;

public class DoctorNewsTitleDelegate {

    public interface OnEventListener {
        void onEvent(VHeadlineInfo info);
    }

    /**
     * Protected, so subclasses can use the root view, its context and the last bound headline.
     */
    protected View rootView;
    protected Context context;

    private ImageView headerImage;
    private TextView titleView;
    private TextView subTitleView;
    private View titleLayout;
    protected VHeadlineInfo headline;

    /**
     * The context comes from the root view, and initViews runs last so that its lookups can use
     * rootView.
     */
    public DoctorNewsTitleDelegate(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        initViews();
    }

    /**
     * Called from the constructor, so an override runs before any field of a subclass is
     * initialised.
     */
    protected void initViews() {
        headerImage = (ImageView) rootView.findViewById(R.id.image_header);
        titleView = (TextView) rootView.findViewById(R.id.tv_title_doc);
        subTitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        titleLayout = rootView.findViewById(R.id.layout_title);
    }

    /**
     * A null info leaves the header, title and subtitle as they were, but the click listener is
     * still replaced.
     */
    public void bind(VHeadlineInfo info, int pos) {
        headline = info;
        if (headline != null) {
            //头像
            bindHeader(headerImage, headline);
            //名称 | 说明
            bindTitle(titleView, headline);
            //简介
            bindSubTitle(subTitleView, headline);
        }

        //点击标题区域打开作者页面
        titleLayout.setOnClickListener(view -> {
            // Reads info when clicked; a null info passed to bind makes the click do nothing.
            if (info == null) {
                return;
            }
            // Navigation runs before the author click is tracked, with pos passed as the location.
            SchemaBridgeHelper.handleSchema(context, info.accountUrl);
            HDEventWrapper.trackAuthorClick(context, pos, info);
        });
    }

    public interface OnItemClickListener {
        void onClick(VHeadlineInfo info);
    }

    /**
     * An empty avatar, or an empty TFS path, clears the image so a reused view does not keep the
     * previous author's avatar.
     */
    private void bindHeader(ImageView headerImage, VHeadlineInfo info) {
        DLog.tag("DoctorNewsTitleDelegate").log("bindHeaderView" + headerImage + "," + info);
        String headImage = info == null ? "" : info.avatar;
        if (TextUtils.isEmpty(headImage)) {
            headerImage.setImageBitmap(null);
            return;
        }

        // The avatar is requested at 40dp square; the 20dp corner radius is half of that, which
        // rounds it into a circle.
        int width = DisplayUtil.dpToPx(context, 40.0f);
        int height = width;
        String tfsUrl = TFSToPathManager.getInstance().getPath(headImage, width, height);
        if (TextUtils.isEmpty(tfsUrl)) {
            headerImage.setImageBitmap(null);
            return;
        }

        RequestOptions options = new RequestOptions();
        options.fitCenter().format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.ic_user_default)
                .error(R.drawable.ic_user_default);

        options.optionalTransform(new RoundedCornersTransformation(
                DensityUtil.dip2px(context, 20.0f), 0,
                RoundedCornersTransformation.CornerType.ALL));
        GlideUtil.loadImage(context, headerImage, tfsUrl, options);
    }

    /**
     * Worked example: name "Ab" and desc "Cd" give "Ab | Cd" (7 chars), bold over 0–2 and normal
     * over 2–7, so the separator takes the description's style. When only one is present it is
     * shown alone, bold for a name and normal for a description. Every part is black at 14dp,
     * since AbsoluteSizeSpan is given dip true.
     */
    private void bindTitle(TextView titleView, VHeadlineInfo info) {
        String name = info == null ? "" : info.nick;
        String desc = info == null ? "" : info.userInstructions;
        // The line is hidden only when both name and description are empty.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(desc)) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(desc);
            int len = desc.length();
            builder.setSpan(new StyleSpan(Typeface.NORMAL), 0, len, 0);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len, 0);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, len, 0);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder);
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            int len = name.length();
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, len, 0);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len, 0);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, len, 0);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder);
            return;
        }

        String text = name + " | " + desc;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int len1 = name.length();
        int len2 = text.length();
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, len1, 0);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len1, 0);
        builder.setSpan(new AbsoluteSizeSpan(14, true), 0, len1, 0);

        builder.setSpan(new StyleSpan(Typeface.NORMAL), len1, len2, 0);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), len1, len2, 0);
        builder.setSpan(new AbsoluteSizeSpan(14, true), len1, len2, 0);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(builder);
    }

    /**
     * userDesc is trimmed, and the view is hidden when it is empty.
     */
    private void bindSubTitle(TextView subTitleView, VHeadlineInfo info) {
        String subTitle = info == null ? "" : info.userDesc;
        setTextOrHide(subTitleView, subTitle);
    }

    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text.trim());
        }
    }
}
