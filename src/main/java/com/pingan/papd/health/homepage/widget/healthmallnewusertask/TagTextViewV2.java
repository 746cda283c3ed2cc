/*
 * Draws a list of styled text tags on a TextView's canvas. The tags flow left to right and wrap
 * onto new lines, each with an optional solid or gradient rounded background. setData measures
 * every tag once to get the tallest tag height and the summed width. onMeasure turns those into a
 * predicted line count and a final size. onDraw then walks the tags with one shared cursor
 * (currentX, currentY, lineIndex) that drawTagBackground, drawTag, wrapToNextLine and drawTagText
 * all read and advance, relying on the mode and size fields saved by the latest onMeasure.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;

public class TagTextViewV2 extends TextView {

	private Paint textPaint;
	private Paint backgroundPaint;
	/**
	 * Measure spec parts saved by onMeasure and read later by getFinalWidth and getFinalHeight,
	 * including while drawing.
	 */
	private int widthMode, heightMode, widthSize, heightSize;

	private RectF tagRect = new RectF();


	private ArrayList<TagTvModelV2> tags = new ArrayList<>();
	/**
	 * Draw cursor: currentX is the x where the next tag starts, currentY the current text baseline
	 * and lineIndex the 1-based line; onDraw resets them on every pass.
	 */
	private float currentX = 0f;
	private float currentY = 0f;
	private int lineIndex = 1;
	/**
	 * Screen size in pixels, the upper bound for the measured width and height.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Set by setData: the tallest tag height (text size plus both vertical paddings) and the
	 * summed width of all tags, each rounded up.
	 */
	private int maxTagHeight = 0;
	private int totalTagWidth = 0;
	private int lineSpacing = 0;
	private int lineCount = 0;

	/**
	 * Raw pixels, not scaled by density: horizontal padding on each side of every tag, and
	 * vertical padding above and below the text within maxTagHeight.
	 */
	private int horizontalPadding = 5;
	private int verticalPadding = 8;

	public TagTextViewV2(Context context) {
		this(context, null);
	}

	public TagTextViewV2(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagTextViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		// Starting measuring size, taken from the TextView's own text size.
		textPaint.setTextSize(getTextSize());
		textPaint.setStyle(Paint.Style.FILL);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		// The TextView's extra line spacing, truncated to whole pixels and added below every tag
		// row.
		lineSpacing = (int) getLineSpacingExtra();
	}


	/**
	 * @param dataList 数据
	 */
	public void setData(ArrayList<TagTvModelV2> dataList) {
		// A null or empty list returns early and leaves the previous tags and sizes in place.
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		tags.clear();
		tags.addAll(dataList);
		if (tags.size() <= 0) {
			return;
		} else {
			maxTagHeight = 0;
			totalTagWidth = 0;
			for (int i = 0; i < tags.size(); i++) {
				TagTvModelV2 model = tags.get(i);
				if (model == null || TextUtils.isEmpty(model.text)) {
					continue;
				}
				// The paint switches size only for models that carry one, so others are measured
				// at whatever size it last held; the measured width is kept on the model for
				// drawing backgrounds.
				if (model.textSize > 0) {
					textPaint.setTextSize(model.textSize);
				}
				model.textWidth = textPaint.measureText(model.text);
				// Example: text size 30 and width 40.3, with paddingX 10 and a background, give
				// height 30+16 = 46 and width 40.3+10+20 = 70.3, which adds 71 to totalTagWidth.
				float tagHeight = textPaint.getTextSize() + verticalPadding * 2;
				float tagWidth = model.textWidth + horizontalPadding * 2;
				if (model.hasBackground()) {
					tagWidth += model.paddingX * 2;
				}

				if (tagHeight > maxTagHeight) {
					maxTagHeight = (int) tagHeight;
				}
				totalTagWidth += (int) Math.ceil(tagWidth);
			}
			// The new sizes feed onMeasure, so a layout pass is requested as well as a redraw.
			requestLayout();
			invalidate();
		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any text set on the TextView itself is still drawn first, beneath the tags.
		super.onDraw(canvas);
		if (tags.size() <= 0) {
			return;
		}

		if (getWidth() > 0 && getHeight() > 0) {
			lineIndex = 1;
			currentX = 0f;
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// Baseline of the first line: the middle of a maxTagHeight row, shifted so the text's
			// ascent and descent sit centred on it; the gravity offsets then move the whole block.
			currentY = maxTagHeight / 2.0F + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;

			currentX += getCenterHorizontalOffsetX();
			currentY += getCenterVerticalOffsetY();

			for (int i = 0; i < tags.size(); i++) {
				TagTvModelV2 model = tags.get(i);
				// The background is painted first so the text lands on top of it.
				if(model != null && model.hasBackground()){
					drawTagBackground(canvas, model);
				}
				drawTag(canvas, model);
			}
			logDebug("height:" + getHeight(), "mDataMaxHeight:" + maxTagHeight);
		}
	}


	private void logDebug(String... msg) {
		StringBuilder info = new StringBuilder();
		// Every part, the last included, is followed by a " , " separator.
		for (int i = 0; i < msg.length; i++) {
			info.append(msg[i]);
			info.append(" , ");
		}
		PajkLogger.d(TagTextViewV2.class.getSimpleName(), info.toString());
	}

	private void drawTagBackground(Canvas canvas, TagTvModelV2 item) {
		// The top comes from lineIndex rather than currentY, so the rect covers the full row of
		// height maxTagHeight.
		tagRect.top = (lineIndex - 1) * (maxTagHeight + lineSpacing) + getCenterVerticalOffsetY();
		tagRect.bottom = tagRect.top + maxTagHeight;
		tagRect.left = currentX + horizontalPadding;
		tagRect.right = tagRect.left + item.paddingX * 2 + item.textWidth;

		// Repeats the wrap test of wrapToNextLine using the width measured in setData, so a tag
		// that will move down gets its background on the next line, starting at the left padding.
		if (currentX > 0f && getFinalWidth() - currentX - item.textWidth - horizontalPadding * 2 - item.paddingX * 2 < 0) {
			tagRect.top += maxTagHeight + lineSpacing;
			tagRect.bottom = tagRect.top + maxTagHeight;
			tagRect.left = horizontalPadding;
			tagRect.right = tagRect.left + item.paddingX * 2 + item.textWidth;
		}

		// A non-zero solid colour takes precedence over gradientColors; clearing the shader stops
		// a gradient from an earlier tag being reused.
		if (item.backgroundColor != 0) {
			backgroundPaint.setColor(item.backgroundColor);
			backgroundPaint.setShader(null);
		} else {
			// Gradient runs across the rect at the rect's own position.
			LinearGradient linearGradient = new LinearGradient(tagRect.left, tagRect.top, tagRect.right, tagRect.bottom,
					item.gradientColors, null, Shader.TileMode.CLAMP);
			backgroundPaint.setShader(linearGradient);
		}

		canvas.drawRoundRect(tagRect, item.cornerRadius, item.cornerRadius, backgroundPaint);
	}


	private void drawTag(Canvas canvas, TagTvModelV2 item) {
		if (item == null) {
			return;
		}

		if (TextUtils.isEmpty(item.text)) {
			return;
		}
		textPaint.setColor(item.textColor);

		if (item.textSize > 0) {
			textPaint.setTextSize(item.textSize);
		} else {
			// Falls back to the view's own text size when the model has none.
			textPaint.setTextSize(getTextSize());
		}

		textPaint.setFakeBoldText(item.fakeBold);

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float y = maxTagHeight / 2.0F + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;

		// top is the current baseline's offset within its row; adding y - top moves the baseline
		// to this tag's own centred spot. Example: row 2 with maxTagHeight 46, spacing 4 and no
		// offset starts at 50, a baseline at 82 gives top 32, and a smaller font with y 28 moves
		// currentY to 78.
		float top = currentY - (lineIndex - 1) * (maxTagHeight + lineSpacing) - getCenterVerticalOffsetY();
		currentY += y - top;

		wrapToNextLine(canvas, item.text, item);
	}


	private void wrapToNextLine(Canvas canvas, String text, TagTvModelV2 item) {
		// True only right after a line reset; a horizontal centring offset makes the first line
		// start above zero.
		boolean atLineStart = currentX == 0f;
		// Room left once both horizontal paddings (and both background paddings) are taken off;
		// currentX then skips the leading padding so text starts inside the tag.
		float afterDrawX = getFinalWidth() - currentX - horizontalPadding * 2;
		currentX += horizontalPadding;
		if (item.hasBackground()) {
			afterDrawX -= item.paddingX * 2;
			currentX += item.paddingX;
		}

		if (afterDrawX > 0) {
			// Number of leading characters that fit in the remaining room.
			int breakIndex = textPaint.breakText(text, 0, text.length(), true, afterDrawX, null);

			// The whole text fits, or a background tag already at a line start is drawn whole, so
			// the cursor moves past the text and the trailing padding.
			if (breakIndex == text.length() || (atLineStart && item.hasBackground())) {
				canvas.drawText(text, currentX, currentY, textPaint);
				float itemWidth = textPaint.measureText(text);
				currentX += horizontalPadding + itemWidth;
				if (item.hasBackground()) {
					currentX += item.paddingX;
				}

			} else if (breakIndex == 0) {
				// Not even one character fits, so the whole text moves to the next line.
				drawTagText(canvas, text, item);
			} else {
				// A tag with a background is never split: it moves whole to the next line, where
				// the line-start case draws it even if it overflows. Plain text is split at
				// breakIndex, the head drawn here and the rest carried on.
				if (item.hasBackground()) {
					drawTagText(canvas, text, item);
				} else {
					String substring = text.substring(0, breakIndex);

					canvas.drawText(substring, currentX, currentY, textPaint);
					float itemWidth = textPaint.measureText(substring);
					currentX += horizontalPadding + itemWidth;

					substring = text.substring(breakIndex);
					if (!TextUtils.isEmpty(substring) && substring.length() > 0) {
						drawTagText(canvas, substring, item);
					}
				}
			}
		} else {
			// No room left on this line, so everything moves down.
			drawTagText(canvas, text, item);
		}
	}


	private void drawTagText(Canvas canvas, String text, TagTvModelV2 tagTvModel) {
		// At the max line count the remaining text is dropped, which ends the recursion. Otherwise
		// x returns to the left edge, discarding the padding already added, and the baseline drops
		// one row.
		if (lineIndex >= getMaxLines()) {
			return;
		}
		currentX = 0f;
		currentY += maxTagHeight + lineSpacing;
		lineIndex++;
		wrapToNextLine(canvas, text, tagTvModel);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Must run before getFinalHeight, which reads lineCount.
		computeLineCount();
		logDebug("wm:" + measureModeName(widthMode) + " w:" + widthSize + " hm:" + measureModeName(heightMode) + " h:" + heightSize);

		if (widthMode != MeasureSpec.EXACTLY && totalTagWidth > 0) {
			// width not fixed: measure to the tags' content width
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(getFinalWidth(), MeasureSpec.EXACTLY);
			logDebug("getFinalWidth:" + getFinalWidth());
		}
		// Likewise the height becomes exactly lineCount rows, capped by the parent's limit and the
		// screen height.
		if (heightMode != MeasureSpec.EXACTLY && maxTagHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getFinalHeight(), MeasureSpec.EXACTLY);
			logDebug("getFinalHeight:" + getFinalHeight());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void computeLineCount() {
		// Estimates lines as summed tag width over final width, rounded up and capped at
		// getMaxLines, ignoring where tags really wrap. Example: 500 px of tags in a 200 px view
		// gives 2 remainder 100, so 3 lines.
		int predictLineCount = 0;
		if (totalTagWidth > 0) {
			int totalTagWidth = this.totalTagWidth;
			int finalWidth = getFinalWidth();
			if (finalWidth != 0) {
				predictLineCount = totalTagWidth / finalWidth;

				if (totalTagWidth % finalWidth > 0) {
					predictLineCount += 1;
				}
			}
		}
		lineCount = predictLineCount > getMaxLines() ? getMaxLines() : predictLineCount;
	}


	/**
	 * EXACTLY uses the given size; UNSPECIFIED uses the tags' total width, and AT_MOST the smaller
	 * of that total and the limit, both capped at the screen width. Example: AT_MOST 400 with 250
	 * px of tags gives 250.
	 */
	private int getFinalWidth() {
		if (widthMode == MeasureSpec.EXACTLY) {
			return widthSize;
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			return Math.min(totalTagWidth, screenWidth);
		} else {
			return Math.min(Math.min(widthSize, totalTagWidth), screenWidth);
		}
	}

	/**
	 * Same rule as the width, with content height taken as lineCount rows of maxTagHeight plus
	 * lineSpacing.
	 */
	private int getFinalHeight() {
		if (heightMode == MeasureSpec.EXACTLY) {
			return heightSize;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			int tagHeight = (maxTagHeight + lineSpacing) * lineCount;
			return Math.min(tagHeight, screenHeight);
		} else {
			int tagHeight = (maxTagHeight + lineSpacing) * lineCount;
			return Math.min(Math.min(heightSize, tagHeight), screenHeight);
		}
	}


	/**
	 * Half the spare height when vertical gravity is centre. Example: final height 120 with two
	 * rows of 46+4 gives (120-100)/2 = 10.
	 */
	private float getCenterVerticalOffsetY() {
		if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {

			float contentHeight = (maxTagHeight + lineSpacing) * lineCount;
			if (getFinalHeight() > contentHeight) {
				return (getFinalHeight() - contentHeight) / 2;
			} else {
				return 0;
			}
		} else {
			return 0f;
		}
	}

	/**
	 * Half the spare width when horizontal gravity is centre, treating all tags as if they sat on
	 * one line.
	 */
	private float getCenterHorizontalOffsetX() {
		if ((getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
			float contentWidth = totalTagWidth;
			if (getFinalWidth() > contentWidth) {
				return (getFinalWidth() - contentWidth) / 2;
			} else {
				return 0;
			}
		} else {
			return 0f;
		}
	}


	private String measureModeName(int mode) {
		if (mode == MeasureSpec.EXACTLY) {
			return "EXACTLY";
		} else if (mode == MeasureSpec.AT_MOST) {
			return "AT_MOST";
		} else if (mode == MeasureSpec.UNSPECIFIED) {
			return "UNSPECIFIED";
		} else {
			return "UN_KNOW";
		}
	}
}
