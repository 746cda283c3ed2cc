/*
 * Declares a deprecated product-card ad view for booth MP008 that fills a mall layout from the
 * first creative of the matched ad. childInflateView inflates the card and looks up its views. It
 * loads the image at a square size, then sets title, prices, ad tag and subtitle from the
 * creative. Views whose data is missing are hidden or blanked. A price counts as present only when
 * ADUtils.getMallPriceString returns non-empty text for it, and a null ext counts as no prices at
 * all.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

/**
 * 科普页-广告位
 */
@Deprecated
@SuppressWarnings("unused")
public class HealthHomeMallView extends AdsImageView {

    public HealthHomeMallView(Context context) {
        super(context);
    }

    public HealthHomeMallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthHomeMallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPicSize() {
        // Square size string. For example, if getDp gave 326 for dp_163, the result is "326x326".
        int width = getDp(R.dimen.dp_163);
        return width + "x" + width;
    }

    @Override
    protected String getBoothCode() {
        return "MP008";
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        View view = mInflater.inflate(R.layout.layout_ads_image_hh_mall, this, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_img);
        FrameLayout tagLayout = (FrameLayout) view.findViewById(R.id.fl_item_tag);
        TextView tagTextView = (TextView) view.findViewById(R.id.tv_item_tag);
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_item_title);
        LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.ll_item_price);
        TextView priceUnitTextView = (TextView) view.findViewById(R.id.tv_item_price_unit);
        TextView priceNowTextView = (TextView) view.findViewById(R.id.tv_item_price_now);
        TextView priceOriginalTextView = (TextView) view.findViewById(R.id.tv_item_price_original);
        TextView adTagTextView = (TextView) view.findViewById(R.id.tv_item_ad_tag);
        FrameLayout availableLayout = (FrameLayout) view.findViewById(R.id.fl_item_available);
        TextView healthGoldTextView = (TextView) view.findViewById(R.id.tv_item_health_gold);

        // Only the first creative is used, so an empty creatives list throws here.
        ADNewModel.Api_ADROUTER_Creative item = adResult.creatives.get(0);
        displayImage(imageView, item, getPicSize());
        // The availability overlay is made INVISIBLE, so it keeps its space. Nothing in this
        // method makes it visible again.
        availableLayout.setVisibility(View.INVISIBLE);

        // A null or empty title sets "" explicitly, so the title view never shows placeholder text
        // from the layout.
        if (TextUtils.isEmpty(item.title)) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(item.title);
        }

        // The unit and the current-price number are shown together or set GONE together. A card
        // without a current price collapses that row instead of showing a unit with no number.
        if (item.ext != null && !TextUtils.isEmpty(ADUtils.getMallPriceString(item.ext.currentPrice))) {
            priceNowTextView.setText(ADUtils.getMallPriceString(item.ext.currentPrice));
            priceUnitTextView.setVisibility(View.VISIBLE);
            priceNowTextView.setVisibility(View.VISIBLE);
        } else {
            priceUnitTextView.setVisibility(View.GONE);
            priceNowTextView.setVisibility(View.GONE);
        }

        if (item.ext != null && !TextUtils.isEmpty(ADUtils.getMallPriceString(item.ext.originalPrice))) {
            // The original price is prefixed with the yen sign and struck through. With no
            // original price, only the text is cleared and the view stays visible.
            priceOriginalTextView.setText("\u00a5" + ADUtils.getMallPriceString(item.ext.originalPrice));
            // Paint.setFlags replaces the whole flag set with STRIKE_THRU_TEXT_FLAG, which drops
            // anti-aliasing. setAntiAlias(true) must come after it to switch smoothing back on.
            priceOriginalTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceOriginalTextView.getPaint().setAntiAlias(true);
        } else {
            priceOriginalTextView.setText("");
        }

        // setTagData is inherited and receives the ad tag label together with the creative to fill
        // it from.
        setTagData(adTagTextView, item);

        // subTitle drives the health gold label. INVISIBLE rather than GONE keeps the card layout
        // the same size when the subtitle is empty.
        if (TextUtils.isEmpty(item.subTitle)) {
            healthGoldTextView.setVisibility(View.INVISIBLE);
        } else {
            healthGoldTextView.setVisibility(View.VISIBLE);
            healthGoldTextView.setText(item.subTitle);
        }
        return view;
    }
}
