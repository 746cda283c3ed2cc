/*
 * Builds a settings row from a fixed layout: a title on the left, an image on the right and a
 * divider line beneath. Layout attributes give the first title, image resource, divider inset and
 * divider visibility. The setters later change the title, the image, the arrow and the inset.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.iwear.R;

/**
 * 参数设置中的带箭头的更多的item,右侧为一张图片
 */
public class ItemMoreImgView extends FrameLayout {
    private TextView titleView;
    private ImageView avatarView;
    private View lineView;

    public ItemMoreImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_item_more_img, this, true);

        this.titleView = findViewById(R.id.text_title);
        this.avatarView = findViewById(R.id.iv_avatar);
        this.lineView = findViewById(R.id.more_des_item_line);

        this.setMinimumHeight(UserCenterUtils.getDimen(context, R.dimen.item_height));
        this.setBackgroundResource(R.drawable.bg_usercenter_layout);

        // Styleable indexes: 1 is the title (empty keeps the layout's text), 0 the image, 2 the
        // divider fill flag (default false) and 3 the divider visibility (default true).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemMoreImgView);
        if (a == null) {
            return;
        }

        // 标题
        String str = a.getString(1);
        if (!TextUtils.isEmpty(str)) {
            this.titleView.setText(str);
        }

        // 图片资源
        int res = a.getResourceId(0, R.drawable.ic_def_avatar_circle);
        // When the image attribute is absent, ic_def_avatar_circle is shown.
        this.avatarView.setImageDrawable(getResources().getDrawable(res));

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

    /**
     * Takes a drawable resource id and shows it in the image on the right.
     */
    public void setContent(int id) {
        avatarView.setImageDrawable(getResources().getDrawable(id));
    }

    public void setTitle(int id) {
        this.titleView.setText(id);
    }

    /**
     * Only adds or removes the gray right arrow on the title. super.setEnabled is not called, so
     * the view's own enabled flag stays unchanged.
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
        // With fill, the start inset moves from the row onto the title (the row's left padding if
        // above 0, else item_padding_start) and the row's own inset is zeroed, so the divider
        // spans the row. Without fill, the row gets item_padding_start and the title gets 0.
        // Example: with row padding 0, a dimen of 16 px and fill, the title gets 16 and the row 0.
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

        // null removes the arrow. setEnabled writes the same drawable slot, so the later of the
        // two calls wins.
        Drawable rightDrawable = null;
        if (show) {
            rightDrawable = UserCenterUtils.getDrawable(this.titleView.getContext(), R.drawable.icon_arrow_right_gray);
        }
        UserCenterUtils.setRightDrawable(this.titleView, rightDrawable);
    }

}
