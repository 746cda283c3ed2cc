/*
 * Scales each bitmap given to setImageBitmap to a target height before showing it. The height
 * comes from setImgviewHeight or, when that is below 10, from the parent's layout params.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.pingan.anydoor.anydoorui.nativeui.utils.ImageCastUtil;

/**
 * 自定义背景图，能设置显示高度的背景图
 */
public class ZoomImageView extends ImageView {
    /**
     * Starts at 0, and any value below 10 counts as unset.
     */
    private int imageHeight;

    public ZoomImageView(Context context) {
        super(context);
    }

    public void setImgviewHeight(int height) {
        imageHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        Bitmap newBitmap;
        if (imageHeight < 10) {
            View parent = (View) this.getParent();
            if (parent == null) {
                // With no unset height and no parent, the bitmap is dropped and not shown.
                return;
            }
            newBitmap = ImageCastUtil.zoomImg(bm, parent.getLayoutParams().height);
        } else {
            newBitmap = ImageCastUtil.zoomImg(bm, imageHeight);
        }
        // A null result from zoomImg leaves the current image unchanged.
        if (newBitmap == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), newBitmap);
        super.setImageDrawable(drawable);
    }

}
