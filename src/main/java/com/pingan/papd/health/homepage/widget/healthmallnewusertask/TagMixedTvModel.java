/*
 * One piece of a TagMixedTextView line. It is built with create and then filled in through chained
 * setters, each of which returns the same instance.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.support.annotation.ColorInt;

/**
 * One piece of a TagMixedTextView's text: plain, or in its own coloured cell (background set).
 * Sizes are in pixels; 0 keeps the view's own colour and size.
 */
public class TagMixedTvModel {
    /**
     * The piece's text. TagMixedTextView skips the piece when this is null or empty.
     */
    public final String text;
    public int textColor;
    /**
     * A value of 0 or less keeps the view's text size.
     */
    public float textSize;
    public int backgroundColor;

    private TagMixedTvModel(String text) {
        this.text = text;
    }

    public static TagMixedTvModel create(String text) {
        return new TagMixedTvModel(text);
    }

    public TagMixedTvModel setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TagMixedTvModel setTextSize(float textSizePx) {
        this.textSize = textSizePx;
        return this;
    }

    public TagMixedTvModel setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * A background of 0, fully transparent black, counts as no background, so no cell is drawn.
     */
    public boolean hasBackground() {
        return backgroundColor != 0;
    }
}
