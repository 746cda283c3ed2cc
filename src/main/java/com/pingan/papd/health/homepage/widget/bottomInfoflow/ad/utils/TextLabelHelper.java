/*
 * Prefixes a TextView's text with a keyword drawn as a bordered label image, using a LabelDrawable
 * inside a CenterAlignImageSpan. The only public entry is the static setLabeledText. It keeps one
 * helper per TextView in a view tag, so the pixel sizes are converted just once per view and
 * reused for later texts.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.utils;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixrovo.iwear.R;

public class TextLabelHelper {
    private TextView textView;
    private final float labelTextSize;
    private final float labelBorderWidth;
    private final float labelPaddingStart;
    private final float labelPaddingTop;
    private final float labelDrawablePadding;
    private final float labelIconMargin;
    private final float labelIconOffset;

    /**
     * Converts the fixed sp and dp sizes to pixels from the view's display metrics. For example,
     * 13sp at a scaled density of 2 gives 26px, and 8dp at a density of 3 gives 24px.
     */
    private TextLabelHelper(@NonNull TextView textView) {
        this.textView = textView;
        Resources resources = textView.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        //分类标签字号，默认13
        labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics);
        //分类标签边框宽度，默认1
        labelBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        //分类标签起始位置，默认8
        labelPaddingStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
        //分类标签上下位置，默认3
        labelPaddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        //分类标签与文字间距，默认1
        labelDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        //分类标签图标间距，默认1
        labelIconMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        //分类标签图标上下偏移，默认2
        labelIconOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
    }

    private void setLabelText(@NonNull String label, @NonNull String text) {
        LabelDrawable drawable = new LabelDrawable(label, labelTextSize, -37120);
        drawable.setBorderWidth(labelBorderWidth);
        drawable.setPaddingStart(labelPaddingStart);
        drawable.setPaddingTop(labelPaddingTop);
        drawable.setDrawablePadding(labelDrawablePadding);
        drawable.setIconMargin(labelIconMargin);
        drawable.setIconOffset(labelIconOffset);
        // The span draws the drawable within its bounds, so the bounds are set to the label's own
        // minimum size before the span is built.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        // The label characters stay in the string so the span has text to cover. For example,
        // label "Hot" and text "Tips" give "HotTips" with the span on 0..3, which shows the label
        // image followed by "Tips".
        SpannableString spannableString = new SpannableString(label + text);
        spannableString.setSpan(span, 0, label.length(), 1);
        textView.setText(spannableString);
    }

    public static void setLabeledText(@NonNull TextView textView, @NonNull String keyword, @NonNull String title) {
        // An empty keyword gives plain text with no span, and no helper is created.
        if (TextUtils.isEmpty(keyword)) {
            textView.setText(title);
            return;
        }
        // The helper is cached under a tag id, so the sizes computed at first use stay for as long
        // as that view keeps the tag.
        TextLabelHelper helper = (TextLabelHelper) textView.getTag(R.id.key_text_label_helper);
        if (helper == null) {
            helper = new TextLabelHelper(textView);
            textView.setTag(R.id.key_text_label_helper, helper);
        }
        helper.setLabelText(keyword, title);
    }
}
