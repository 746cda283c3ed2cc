/*
 * Floating frame view that inflates its gift layout, keeps the image view from it and starts
 * hidden. NewUserGiftClickListener, in the same package, reads its inflater and context fields to
 * open the gift dialog and log the click.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrovo.iwear.R;

/**
 * 领取新人红包
 */
@Deprecated
public class HomePageFloatUserGift extends FrameLayout {
    Context context;
    LayoutInflater inflater;
    /**
     * Static, so all instances share it; only the first construction computes it, as "WxH" from a
     * square dimension.
     */
    private static String sizeText = null;
    private ImageView giftImage;

    public HomePageFloatUserGift(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageFloatUserGift(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化数据
     */
    private void init(Context context) {
        this.context = context;

        // init views
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.health_home_float_user_gift_view, this, true);
        giftImage = (ImageView) findViewById(R.id.iv);
        // Starts GONE; nothing in this class makes it visible.
        setVisibility(GONE);

        if (sizeText == null) {
            int imageSizePx = this.context.getResources().getDimensionPixelOffset(R.dimen.health_home_page_float_get_money_widget_size);
            sizeText = imageSizePx + "x" + imageSizePx;
        }
    }
}
