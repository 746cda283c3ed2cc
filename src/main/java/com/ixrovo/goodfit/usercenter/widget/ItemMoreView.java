/*
 * Builds a plain settings row with a title and a divider line from a fixed layout. Layout
 * attributes set the title, divider inset and divider visibility once, in the constructor; after
 * that only the title can be changed.
 */
package com.ixrovo.goodfit.usercenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.iwear.R;

/**
 * 参数设置中的带箭头的更多的item
 */
public class ItemMoreView extends FrameLayout {
    private TextView titleView;
    private View lineView;

    public ItemMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_item_more, this, true);

        this.titleView  = (TextView)findViewById(R.id.text_title);
        lineView = findViewById(R.id.more_item_line);


        this.setMinimumHeight(UserCenterUtils.getDimen(context, R.dimen.item_height));
        this.setBackgroundResource(R.drawable.bg_usercenter_layout);

        // Styleable indexes: 0 is the title, 1 the divider fill flag (default false), 2 the
        // divider visibility (default true).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemMoreView);
        if (a == null) {
            return;
        }

        // 标题
        String title = a.getString(0);
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }

        // The inset is applied once. With fill, the title's start padding becomes the row's left
        // padding if above 0, else item_padding_start, and the row keeps its own padding. Without
        // fill, the row's left padding is overwritten with item_padding_start and the title is
        // left as is.
        int padding = UserCenterUtils.getDimen(context, R.dimen.item_padding_start);
        boolean lineFill = a.getBoolean(1, false);
        if (lineFill) {
            padding = (getPaddingLeft() > 0) ? getPaddingLeft() : padding;
            titleView.setPadding(padding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        } else {
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }

        //细线是否显示
        boolean lineVis = a.getBoolean(2, true);
        this.lineView.setVisibility(lineVis? View.VISIBLE: View.GONE);

        a.recycle();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitle(int id) {
        this.titleView.setText(id);
    }

}
