/*
 * Applies a module's border settings to its card: corner radius, four margins, and a background
 * taken from an image, a colour or plain white, in that order. Each bind first restores the
 * background captured in initViews and clears the expected image URL, so every bind starts from
 * the same base. Background images load asynchronously through Glide, and loadingUrl lets a late
 * result from an earlier bind be dropped.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetBorder;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

/**
 * 用于处理边框操作的view代理
 */
public class ViewBorderDelegate {
    protected Context context;
    protected View rootView;

    protected ViewGroup baseLayout;
    protected CardView cardView;

    protected DCWidgetModuleInfo moduleInfo;

    /**
     * Background the card had when first found; restored on each bind so an image from an earlier
     * bind does not stay.
     */
    private Drawable cardBackground;
    /**
     * URL of the background image this view now expects; null means none is expected, so any
     * result that arrives is ignored.
     */
    private String loadingUrl;

    public static ViewBorderDelegate create(View rootView) {
        return new ViewBorderDelegate(rootView);
    }

    public ViewBorderDelegate(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        initViews();
    }

    protected void initViews() {
        baseLayout = (ViewGroup) ViewUtil.findView(rootView, com.ixrovo.iwear.R.id.mmp_base_layout);
        cardView = (CardView) ViewUtil.findView(rootView, com.ixrovo.iwear.R.id.mmp_item_card_item);
        cardBackground = cardView != null ? cardView.getBackground() : null;
    }

    public void bindModuleInfo(DCWidgetModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
        loadingUrl = null;
        cardView.setBackground(cardBackground);
        // Without border data only the top and bottom margins are cleared; radius, side margins
        // and background colour stay as they were.
        if (moduleInfo == null || moduleInfo.widgetBorder == null) {//取消宏块的卡片效果
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;
            cardView.setLayoutParams(params);
        } else {//设置卡片背景
            DCWidgetBorder widgetBorder = moduleInfo.widgetBorder;
            //设置圆角
            cardView.setRadius(DensityUtil.dip2px(context, widgetBorder.cornerRadius)); //设置具体的背景与内容的距离
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            params.topMargin = DensityUtil.dip2px(context, widgetBorder.topMargin);
            params.leftMargin = DensityUtil.dip2px(context, widgetBorder.leftMargin);
            params.rightMargin = DensityUtil.dip2px(context, widgetBorder.rightMargin);
            params.bottomMargin = DensityUtil.dip2px(context, widgetBorder.bottomMargin);
            cardView.setLayoutParams(params);
            //设置背景色
            if (!TextUtils.isEmpty(widgetBorder.bgUrl)) {
                // An image URL wins over bgColor, and with neither the card turns white; the URL
                // is expanded by ImageUtils.getThumbnailFullPath before loading.
                String bgUrl = ImageUtils.getThumbnailFullPath(widgetBorder.bgUrl, "");
                loadBackground(bgUrl);
            } else if (!TextUtils.isEmpty(widgetBorder.bgColor)) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                cardView.setCardBackgroundColor(Color.parseColor(widgetBorder.bgColor));
            } else {
                cardView.setCardBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * 加载背景图片
     */
    private void loadBackground(final String imagUrl) {
        // The image is loaded with this view's context; a result that arrives after the view is
        // rebound is ignored.
        loadingUrl = imagUrl;
        // SimpleTarget is used without a type argument, so the resource arrives as Object and is
        // cast to Drawable.
        Glide.with(context).load(imagUrl).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object o, Transition transition) {
                if (!TextUtils.equals(imagUrl, loadingUrl)) {
                    return;
                }
                //处理背景返回
                applyBackground((Drawable) o, transition);
            }

            // Replaces the card's background drawable rather than its card colour; it stays until
            // the next bind restores cardBackground.
            public void applyBackground(Drawable drawable, Transition<? super Drawable> transition) {
                cardView.setBackground(drawable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The white fallback is applied only if this URL is still the one the view
                // expects.
                super.onLoadFailed(errorDrawable);
                if (!TextUtils.equals(imagUrl, loadingUrl)) {
                    return;
                }
                cardView.setCardBackgroundColor(Color.WHITE); //加载图片失败时用白色
            }
        });
    }
}
