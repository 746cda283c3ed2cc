/*
 * Builds a settings row from a fixed layout: a title on the left, a description on the right
 * capped at 60% of the screen width, and a divider line beneath. Layout attributes set the first
 * title, description, divider inset and divider visibility. The setters change the texts, the
 * arrow beside the title and the divider inset afterwards.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.DensityUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.iwear.R;

/**
 * 参数设置中的带描述的更多的item
 */
public class ItemMoreDescView extends FrameLayout {
    private TextView titleView;
    private TextView contentView;
    private View lineView;

    public ItemMoreDescView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_item_more_desc, this, true);

        this.titleView = findViewById(R.id.text_title);
        this.contentView = findViewById(R.id.text_content);
        this.lineView = findViewById(R.id.more_des_item_line);

        this.setMinimumHeight(UserCenterUtils.getDimen(context, R.dimen.item_height));
        this.setBackgroundResource(R.drawable.bg_usercenter_layout);

        // Width cap for the description, e.g. a 1080 px wide screen gives (int)(1080 * 0.6f) = 648
        // px.
        this.contentView.setMaxWidth((int)(DensityUtil.getScreenWidth(context) * 0.6f));

        // Styleable indexes used below: 1 is the title, 0 the description, 2 the divider fill flag
        // and 3 the divider visibility. An empty string keeps whatever text the layout file
        // already shows.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemMoreDescView);
        if (a == null) {
            return;
        }

        // 标题
        String str = a.getString(1);
        if (!TextUtils.isEmpty(str)) {
            this.titleView.setText(str);
        }

        // 描述内容
        str = a.getString(0);
        if (!TextUtils.isEmpty(str)) {
            this.contentView.setText(str);
        }

        // Defaults: the divider is inset unless the attribute asks for fill, and it is shown
        // unless turned off.
        boolean lineFill = a.getBoolean(2, false);
        setLineFill(lineFill);

        //细线是否显示
        boolean lineVis = a.getBoolean(3, true);
        this.lineView.setVisibility(lineVis? View.VISIBLE: View.GONE);

        a.recycle();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public void setTitle(int id) {
        this.titleView.setText(id);
    }

    public void setContent(int id) {
        this.contentView.setText(id);
    }

    /**
     * Only adds or removes the gray right arrow on the title. super.setEnabled is not called, so
     * isEnabled() and click handling keep their previous state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            UserCenterUtils.setRightDrawableRes(this.titleView, R.drawable.icon_arrow_right_gray);
        } else {
            UserCenterUtils.setRightDrawable(this.titleView, null);
        }
    }

    /**
     * 设置分隔线的显示
     * @param fill true:  分隔线填充整行
     *             false: 分隔线从标准的padding start开始
     */
    public void setLineFill(boolean fill) {
        if (this.titleView == null) {
            return;
        }
        // Moves the start inset between the row and its title. With fill, the title takes the
        // row's current left padding (or item_padding_start when that is 0) and the row's own left
        // padding becomes 0, so the divider inside the row can run edge to edge. Without fill, the
        // row gets item_padding_start and the title gets 0. A second fill call finds the row at 0
        // and falls back to item_padding_start.
        int padding = UserCenterUtils.getDimen(this.titleView.getContext(), R.dimen.item_padding_start);
        if (fill) {
            padding = (getPaddingLeft() > 0) ? getPaddingLeft() : padding;
            titleView.setPadding(padding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
            setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } else {
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            titleView.setPadding(0, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }

    /**
     * 设置行后面的箭头是否显示
     * @param show true: 显示
     *             false: 不显示
     */
    public void setShowArrow(boolean show) {
        if (this.titleView == null) {
            return;
        }

        // setEnabled writes the same right-drawable slot of the title, so whichever of the two is
        // called last decides the arrow.
        Drawable rightDrawable = null;
        if (show) {
            rightDrawable = UserCenterUtils.getDrawable(this.titleView.getContext(), R.drawable.icon_arrow_right_gray);
        }
        UserCenterUtils.setRightDrawable(this.titleView, rightDrawable);
    }

}
