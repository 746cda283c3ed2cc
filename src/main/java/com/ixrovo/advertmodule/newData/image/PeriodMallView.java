/*
 * Declares a deprecated mall product ad view for booth JQ002, built from the first creative of the
 * matched ad. childInflateView inflates the period mall layout and loads the product image at a
 * square size. It sets the product name and hides the price tag and ad tag. It shows the current
 * and original prices only when ADUtils.getMallPriceString returns non-empty text for them, and a
 * null ext hides both.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

import java.util.Locale;

/**
 * 商城广告
 */
@Deprecated
@SuppressWarnings("unused")
public class PeriodMallView extends AdsImageView {
    public PeriodMallView(Context context) {
        super(context);
    }

    public PeriodMallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodMallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_image_period_mall, this, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_product);
        TextView productNameTextView = (TextView) view.findViewById(R.id.tv_product_name);
        TextView priceTagTextView = (TextView) view.findViewById(R.id.tv_price_tag);
        TextView priceNowTextView = (TextView) view.findViewById(R.id.tv_price_now);
        TextView priceOldTextView = (TextView) view.findViewById(R.id.tv_price_original);
        TextView adTagTextView = (TextView) view.findViewById(R.id.tv_item_ad_tag);
        TextView yuanText = (TextView) view.findViewById(R.id.tv_yuan);

        // Only the first creative is read, so an empty list throws IndexOutOfBoundsException here.
        ADNewModel.Api_ADROUTER_Creative item = adResult.creatives.get(0);
        displayImage(imageView, item, getPicSize());

        // The title is set as given, with no empty check.
        productNameTextView.setText(item.title);

        // Both tag views are set GONE, and nothing later in this method shows them again or fills
        // their text.
        priceTagTextView.setVisibility(View.GONE);
        adTagTextView.setVisibility(View.GONE);

        // The current price and the yuan label are shown or set GONE as a pair, so the unit never
        // appears without a number.
        if (item.ext != null && !TextUtils.isEmpty(ADUtils.getMallPriceString(item.ext.currentPrice))) {
            priceNowTextView.setVisibility(View.VISIBLE);
            yuanText.setVisibility(View.VISIBLE);
            priceNowTextView.setText(ADUtils.getMallPriceString(item.ext.currentPrice));
        } else {
            priceNowTextView.setVisibility(View.GONE);
            yuanText.setVisibility(View.GONE);
        }

        if (item.ext != null && !TextUtils.isEmpty(ADUtils.getMallPriceString(item.ext.originalPrice))) {
            // The original price is inserted into the price_old string resource with
            // Locale.ENGLISH. Any locale-sensitive conversion in that template therefore follows
            // English rules rather than the device locale.
            priceOldTextView.setText(String.format(Locale.ENGLISH, mADContext.getResources().getString(R.string.price_old), ADUtils.getMallPriceString(item.ext.originalPrice)));
            // setFlags replaces every paint flag, anti-aliasing included, so setAntiAlias(true)
            // has to follow it.
            priceOldTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceOldTextView.getPaint().setAntiAlias(true);
        } else {
            // With no original price, only the text is cleared and the view's visibility is left
            // as it was.
            priceOldTextView.setText("");
        }

        return view;
    }

    @Override
    protected String getPicSize() {
        // Square size from dp_102. For example, if getDp gave 306, the result is "306x306".
        int width = getDp(R.dimen.dp_102);
        return width + "x" + width;
    }

    @Override
    protected String getBoothCode() {
        return "JQ002";
    }
}
