/*
 * Colours the whole string with one colour, then overlays a second colour on every 【…】 segment,
 * brackets included.
 */
package com.pingan.papd.medical.mainpage.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text: the parts written in 【】 get the highlight colour, the rest the normal colour.
 */
public class SpanSpannable {
    public static CharSequence build(String content, String normalColor, String highlightColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Color.parseColor throws IllegalArgumentException for an unparsable colour, and content
        // must not be null.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(normalColor)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = content.indexOf('【');
        while (start >= 0) {
            // An opening bracket with no closing one after it ends the scan, and the rest keeps
            // the normal colour.
            int end = content.indexOf('】', start);
            if (end < 0) {
                break;
            }
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes from the closing bracket. Example: in a【b】c【d】 the spans cover
            // indexes 1 to 3 and 5 to 7.
            start = content.indexOf('【', end);
        }
        return builder;
    }
}
