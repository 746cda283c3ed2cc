/*
 * Holds one tag's text and style for TagTextViewV2, built with create and chained setters. The
 * display densities read at construction convert the setters' sp and dp values to pixels. The view
 * reads the public fields directly while drawing and fills in textWidth when data is set.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.content.Context;
import android.support.annotation.ColorInt;

public class TagTvModelV2 {

	private Context context;

	private float density;
	private float scaledDensity;

	public String text;
	/**
	 * The default of 0 draws fully transparent text until a colour is set.
	 */
	public int textColor = 0;
	public float textSize = 0;

	public int backgroundColor = 0;
	public int[] gradientColors;

	public int paddingX = 10;   // background左右padding


	public float textWidth = 0;

	public int cornerRadius = -1;

	//是否是加租轻体字体
	public boolean fakeBold;

	private TagTvModelV2(Context context, String text) {
		this.context = context;
		this.text = text;
		this.density = this.context.getResources().getDisplayMetrics().density;
		this.scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static TagTvModelV2 create(Context context, String text) {
		return new TagTvModelV2(context, text);
	}


	public TagTvModelV2 setTextSize(float textSize) {
		this.textSize = textSize * scaledDensity;
		return this;
	}

	public TagTvModelV2 setTextColor(@ColorInt int textColor) {
		this.textColor = textColor;
		return this;
	}


	public TagTvModelV2 setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}


	public TagTvModelV2 setGradientColors(@ColorInt int[] gradientColors) {
		this.gradientColors = gradientColors;
		return this;
	}


	public TagTvModelV2 setFakeBold(boolean fake) {
		this.fakeBold = fake;
		return this;
	}

	/**
	 * @param paddingX 左右各 增加的空间 单位dp
	 */
	public TagTvModelV2 setPadding(int paddingX) {
		// The default of 10 is raw pixels, while this converts dp: 10 dp at density 2.75 gives
		// 27.5, truncated to 27.
		this.paddingX = (int) (paddingX * density);
		return this;
	}


	public TagTvModelV2 setCornerRadius(int cornerRadius) {
		this.cornerRadius = (int) (cornerRadius * density);
		return this;
	}

	/**
	 * A solid colour of 0 counts as none, so gradientColors is used only when backgroundColor is
	 * 0.
	 */
	public Boolean hasBackground(){
		return (backgroundColor != 0 || (gradientColors != null && gradientColors.length > 0));
	}
}
