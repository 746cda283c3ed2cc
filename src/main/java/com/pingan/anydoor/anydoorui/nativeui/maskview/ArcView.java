/*
 * Draws a filled rectangle capped on its right by a half ellipse, plus an optional dot at the
 * cap's rightmost point, in a view measured as realWidth by the constructor's height. The fill
 * stays transparent until setAlpha picks a color, and nothing is filled until setArcWidth, or
 * setRealWidth after an arc of more than 1 px, creates fillRect. setRealWidth derives maxWidth and
 * centerX, and setArcWidth scales the arc against that maxWidth. Whether the dot shows comes from
 * an in-memory flag or from the shared preference that showRedDot and hideRedDot write.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.ViewTools;

/**
 * Description: 绘制矩形加半圆的背景及红点
 *
 */
@SuppressLint("ViewConstructor")
public class ArcView extends View {
	/** 实际宽度(抠头部)*/
	private int realWidth;

	/** 最大宽度(不抠头部)*/
	private float maxWidth;

	/** 半圆的圆心点 */
	private float centerX;

	/**
	 * Base alpha for the dot, 0 to 255, scaled by setRedDotEffect.
	 */
	int alphaValue = 0xFF;

	private Paint fillPaint =  new Paint();

	private Paint dotPaint = new Paint();

	private boolean showDot = false;

	/**
	 * Starts at 9.3% of the height, e.g. 9.3 px for a 100 px tall view.
	 */
	float dotRadius;

	private int height;

	private int arcOutWidth;

	private RectF arcRect;

	/** 半圆半径 */
	private float arcHalfWidth;

	private RectF fillRect;

	private PaintFlagsDrawFilter drawFilter;

	public ArcView(Context context,int height) {
		super(context);

		this.height = height;
		dotRadius = ((float)height) * 0.093f;
		arcOutWidth = PluginFitUtils.getInstance().getDimen(R.dimen.rym_pcenter_arc_out_width);

		int width = ViewTools.getScreenWidth(context);
		float widthDip = ViewTools.px2dip(context, width);
		// The arc's extra width is forced to 30 px only on screens between 450 and 600 px wide
		// that are also between 358 and 370 dp wide.
		if (width < 600 && width > 450 && widthDip > 358 && widthDip < 370) {// 调整布局
			arcOutWidth = 30;
		}
		// Must follow the assignments of height and arcOutWidth, because maxWidth and centerX are
		// derived from both.
		setRealWidth(height / 4);

		arcRect = new RectF(centerX - height / 2f, 0, centerX
				+ height / 2f, this.height);

		fillPaint.setColor(Color.TRANSPARENT);
		fillPaint.setAntiAlias(true);

		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
		| Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * 实际宽度+弧形部分宽度
	 */
	public int getMaxWidth() {
		return realWidth + arcOutWidth;
	}

	public void setRealWidth(int realWidth){
		this.realWidth = realWidth;

		maxWidth = getMaxWidth();
		// E.g. height 200 and arcOutWidth 30 give realWidth 50, maxWidth 80 and centerX -20.
		centerX = maxWidth - this.height / 2f;

		// Rebuilt only once setArcWidth has produced an arc wider than 1 px, so onDraw keeps
		// skipping until then.
		if (arcHalfWidth > 1){//重置fillRect
			fillRect = new RectF(0, 0, centerX + 1, this.height);
		}

		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fillRect != null) {
			canvas.setDrawFilter(drawFilter);
			canvas.drawRect(fillRect, fillPaint);
			// Sweeps 180 degrees clockwise from the top, so only the right half of arcRect's
			// ellipse is drawn.
			canvas.drawArc(arcRect, 270f, 180f, true, fillPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports realWidth, not maxWidth, so the extra arc width lies beyond the measured bounds.
		setMeasuredDimension(realWidth, height);

	}

	/**
	 *
	 * @param arcWidth 绘制宽度
	 */
	public void setArcWidth(float arcWidth) {
		// arcRect's right edge lands exactly on arcWidth. E.g. height 200, maxWidth 80, arcWidth
		// 80: arcHalfWidth 100, actualArcWidth -20, fillRect right -19, arcRect -120 to 80, a
		// circle; smaller arcWidth gives a narrower ellipse.
		arcHalfWidth = (height * arcWidth) / (2 * maxWidth);
		float actualArcWidth = arcWidth - arcHalfWidth;
		if (fillRect == null) {
			// The +1 extends the rectangle one pixel past the ellipse's center line so the two
			// shapes overlap.
			fillRect = new RectF(0, 0, actualArcWidth+1, height);
		} else {
			fillRect.right = actualArcWidth+1;
			fillRect.bottom = height;
		}

		if (arcRect == null) {
			arcRect = new RectF(actualArcWidth - arcHalfWidth, 0, actualArcWidth +arcHalfWidth, height);
		} else {
			arcRect.left = actualArcWidth - arcHalfWidth;
			arcRect.right = actualArcWidth + arcHalfWidth;
			arcRect.bottom = height;
		}

		invalidate();
	}

	/**
	 * 设置背景颜色
	 *
	 * @param isLiveWallpaper
	 *            是否是动态蒙层
	 */
	public void setAlpha(boolean isLiveWallpaper) {
		if (isLiveWallpaper) {// 动态蒙层
			// Same color in both cases: alpha 0x66 for the live wallpaper case, fully opaque 0xFF
			// otherwise.
			fillPaint.setColor(0x66269BE1);
		} else {
			fillPaint.setColor(0xFF269BE1);
		}
		invalidate();
	}

	public void setRedDotEffect(float percent) {
		// Does not invalidate; e.g. percent 0.5 on a 200 px view gives radius 9.3 and alphaValue
		// 127, used at the next redraw.
		dotRadius = height*percent*0.093f;
		alphaValue = (int) (255 * percent);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The dot also shows whenever the stored flag is "Y", so a dot saved by showRedDot comes
		// back on a new view until hideRedDot clears the flag.
		if (showDot || PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "N").equalsIgnoreCase("Y")) {
			dotPaint.setColor(0x66D11414);
			// setAlpha replaces the 0x66 alpha set by setColor; alphaValue 255 gives 153.
			dotPaint.setAlpha((int) (alphaValue * 0.6f));
			// arcRect.right is the cap's rightmost point, so the dot follows setArcWidth; the
			// constructor always creates arcRect.
			canvas.drawCircle(arcRect.right, height/2, dotRadius, dotPaint);
		}
	}

	public int getRealWidth() {
		return realWidth;
	}

	public void showRedDot() {
		PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "Y");
		showDot = true;
		// postInvalidate lets this be called from a thread other than the main one.
		postInvalidate();
	}

	public void hideRedDot() {
		PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "N");
		showDot = false;
		postInvalidate();
	}
}
