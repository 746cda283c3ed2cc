/*
 * Draws a rounded track with a shorter rounded thumb on top, and setProgress slides the thumb
 * along the track in proportion to progress over maxProgress. Colours and sizes come from styled
 * attributes with resource defaults. The track's x position is computed once from the screen width
 * at construction, not from the view's measured size, so both rectangles keep their x positions
 * through layout changes.
 */
package com.pingan.papd.health.homepage.widget.healthseedoctor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.iwear.R;

public class RoundScrollLineView extends View {

	private float density;
	private int width;
	private int backgroundColor;
	private int progressColor;
	private float progressWidth;
	private float totalWidth;
	private float cornerRadius;
	private float lineHeight;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private RectF backgroundRect;
	private RectF progressRect;
	private float startX;

	public RoundScrollLineView(Context context) {
		this(context, null);
	}

	public RoundScrollLineView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundScrollLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		initDrawing(context);
	}

	/**
	 * Attributes are read by their position in the styleable array, and each one falls back to a
	 * colour or dimension resource when it is absent. The array is recycled at the end, so it must
	 * not be read after that.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundScrollLineView);
		backgroundColor = ta.getColor(0,
				context.getResources().getColor(R.color.health_home_see_doctor_bg_color));
		progressColor = ta.getColor(2,
				context.getResources().getColor(R.color.health_home_see_doctor_line_color));
		totalWidth = ta.getDimension(1,
				context.getResources().getDimensionPixelSize(R.dimen.health_home_see_doctor_dp45));
		progressWidth = ta.getDimension(5,
				context.getResources().getDimensionPixelSize(R.dimen.health_home_see_doctor_dp25));
		cornerRadius = ta.getDimension(4,
				context.getResources().getDimensionPixelSize(R.dimen.health_home_see_doctor_dp5));
		lineHeight = ta.getDimension(3,
				context.getResources().getDimensionPixelSize(R.dimen.health_home_see_doctor_dp3));
		ta.recycle();
	}

	private void initDrawing(Context context) {
		this.width = context.getResources().getDisplayMetrics().widthPixels;
		this.density = context.getResources().getDisplayMetrics().density;

		// Centres the track on the screen width, then moves it left by 18 dp. For example, a 1080
		// px screen, a 135 px track and density 3 give startX = 540 - 67.5 - 54 = 418.5.
		float offset = 18 * density;

		this.startX = width / 2 - totalWidth / 2 - offset;

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeWidth(lineHeight);
		backgroundPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setStrokeWidth(lineHeight);
		progressPaint.setAntiAlias(true);

		backgroundRect = new RectF(startX, 0, startX + totalWidth, lineHeight);
		progressRect = new RectF(startX, 0, startX + progressWidth, lineHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
		canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
	}

	public void setProgress(int progress, int maxProgress) {
		// The thumb's left edge moves over totalWidth - progressWidth so that its right edge stays
		// inside the track. For example, totalWidth 135, progressWidth 75 and progress 1 of 2 put
		// left at startX + 30. The two checks below clamp out-of-range progress to the ends of the
		// track.
		float left = startX + (progress * (totalWidth - progressWidth) / maxProgress);
		if (left < startX) {
			left = startX;
		}
		if (left > startX + totalWidth - progressWidth) {
			left = (startX + totalWidth - progressWidth);
		}
		progressRect.left = left;
		progressRect.right = left + progressWidth;
		invalidate();
	}
}
