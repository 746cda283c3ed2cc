/*
 * Clips the image's normal drawing to the largest circle centred in the view.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * The user's portrait in the personal centre, drawn inside a circle.
 */
public class PortraitImageView extends ImageView {
    private final Path clip = new Path();

    public PortraitImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows any size change.
        clip.reset();
        // The radius is half the shorter side: a 100 × 80 view gets radius 40 at (50, 40).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this image's drawing, so nothing drawn after it is
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
