/*
 * Decorates the waterfall list. Before the items are drawn, it paints a vertical gradient band
 * from white to light grey down to 100 dp. It also gives each item a 1 dp inset on every side.
 */
package com.pingan.papd.health.homepage.widget.watetfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final int widthPixels;
    private final int heightPixels;
    private final Paint paint;
    private Context mCtx;
    public WaterFallItemDecoration(Context ctx) {
        mCtx=ctx;
        density = mCtx.getResources().getDisplayMetrics().density;
        widthPixels = ctx.getResources().getDisplayMetrics().widthPixels;
        heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The shader is rebuilt on each draw and spans canvas y 0 to 100 dp, which is 300 px at
        // density 3; CLAMP keeps the end colours beyond that range.
        paint.setShader(new LinearGradient(0, 0, 0, 100 * density, new int[]{0xFFFFFFFF, 0xFFF8F8F8}, null, Shader.TileMode.CLAMP));
        // The band runs from the list's left and top to its right edge (left plus width), down to
        // 100 dp.
        c.drawRect(parent.getLeft(), parent.getTop(), parent.getWidth() + parent.getLeft(), 100 * density, paint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each side gets 1 dp, so neighbouring items sit 2 dp apart; the int cast truncates, so at
        // density 1.5 each inset is 1 px.
        outRect.top = (int) (1 * density);
        outRect.bottom = (int) (1 * density);
        outRect.left = (int) (1 * density);
        outRect.right = (int) (1 * density);
    }
}
