/*
 * A TextedImageView tile that lays a mark image over its main image, centred and sized to the same
 * layoutWidth and layoutHeight. initViews builds the children in the order image, mark, text,
 * check icon. Because the mark is added after the image, it is drawn above it. onLayout copies the
 * current layout size into the mark's parameters again.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.goodfit.usercenter.base.view.TextedImageView;
import com.ixrovo.iwear.R;

public class SportsPreferView extends TextedImageView {

    private ImageView markView;

    public SportsPreferView(Context context) {
        super(context);
    }

    public SportsPreferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportsPreferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        createImageView();
        layoutCheckIcon();
        createTextView();
        createCheckIcon();

    }

    private void layoutCheckIcon() {
        markView = new ImageView(getContext());
        markView.setImageResource(R.drawable.ic_sp_mark);
        markView.setScaleType(scaleType);
        RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
        markLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(markView, markLp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the mark's parameters in step with layoutWidth and layoutHeight, which may no
        // longer match the values used when the mark was created in layoutCheckIcon.
        RelativeLayout.LayoutParams markLp = (RelativeLayout.LayoutParams) markView.getLayoutParams();
        markLp.width = this.layoutWidth;
        markLp.height = this.layoutHeight;
    }
}
