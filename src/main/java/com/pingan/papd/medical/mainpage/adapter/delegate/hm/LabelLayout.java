/*
 * Horizontal row of text tags built from a list of strings, styled from XML attributes read at
 * construction. setLabels clears the row, then measures each tag in turn. A tag is added only
 * while its needed width stays below the width left over from setMaxWidth. Adding stops at the
 * first tag that does not fit or after maxLines tags.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

import java.util.List;

public class LabelLayout extends LinearLayout {

    private int maxLines, textSize, textColor,
            paddingTop, paddingBottom, paddingLeft, paddingRight,
            marginTop, marginBottom, marginLeft,marginRight;

    private int maxWidth;

    public LabelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelLayout);
        // Defaults when the attributes are absent: 3 tags and text size 12, with padding and
        // margins of 0.
        maxLines = array.getInteger(8, 3);
        textSize = array.getInteger(10, 12);
        textColor = array.getColor(9, getResources().getColor(R.color.color_health_manager_tag));

        paddingTop = (int) array.getDimension(7, 0);
        paddingBottom = (int) array.getDimension(4, 0);
        paddingLeft = (int) array.getDimension(5, 0);
        paddingRight = (int) array.getDimension(6, 0);

        marginTop = (int) array.getDimension(3, 0);
        marginBottom = (int) array.getDimension(0, 0);
        marginLeft = (int) array.getDimension(1, 0);
        marginRight = (int) array.getDimension(2, 0);
    }

    /**
     * Must be set before setLabels; at 0, every tag's needed width is at least 0, so no tag is
     * added.
     */
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    public void setLabels(List<String> labels) {
        renderLabels(labels);
    }

    private void renderLabels(List<String> labels) {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        int total_width = maxWidth;
        int count = labels == null ? 0 : labels.size();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            String label = labels.get(i);
            TextView tagView = new TextView(getContext());
            // The int goes to setTextSize(float), which treats it as sp.
            tagView.setTextSize(textSize);
            tagView.setTextColor(textColor);
            tagView.setText(label);
            tagView.setBackgroundResource(R.drawable.bg_health_manage_label);
            tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            tagView.setLayoutParams(params);
            // Passing 0 for both specs means UNSPECIFIED mode, which measures the tag at its
            // natural width.
            tagView.measure(0, 0);
            int tv_width = tagView.getMeasuredWidth();
            Log.d("LabelLayout", "bindTagView: " + label + ", w=" + tagView.getMeasuredWidth() + ", h=" + tagView.getMeasuredHeight());

            int width_should_need = tv_width + marginRight + paddingLeft + marginRight;

            Log.d("LabelLayout", "bindTagView: " + label + " 期望宽度:" + width_should_need     + ", 实际可用宽度:"+total_width);
            // Example: with 200 left, a tag width of 80, marginRight 4 and paddingLeft 6 need 94,
            // leaving 106. A later tag needing 106 or more ends the loop, even if a shorter tag
            // follows it.
            if (width_should_need >= total_width) {
                // 超过剩余可用宽度，则不再添加后续tag
                break;
            } else {
                total_width -= width_should_need;
            }
            addView(tagView);
            // Counts added tags, not lines. A maxLines of 0 or less never matches, so then only
            // width limits the row.
            if (i == maxLines - 1) {
                // 到了要求的最大显示数量，则停止添加tag
                break;
            }
        }
    }

}
