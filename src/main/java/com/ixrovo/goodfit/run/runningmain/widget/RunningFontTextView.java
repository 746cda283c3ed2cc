/*
 * Text view that draws its text in a font loaded from a fixed asset path; each constructor runs
 * the superclass setup first and then applies that font with subpixel and anti-aliased rendering.
 */
package com.ixrovo.goodfit.run.runningmain.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RunningFontTextView extends AppCompatTextView {

    /**
     * Shared by every instance. It is loaded from assets on the first successful construction and
     * reused afterwards, so the asset is read once per process unless loading fails.
     */
    private static Typeface fontTypeface;

    public RunningFontTextView(@NonNull Context context) {
        super(context);
        applyCustomFont(context);
    }

    public RunningFontTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public RunningFontTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context ctx) {
        // Any failure, including a missing asset, is swallowed and the text keeps the default
        // typeface; fontTypeface stays null, so the next instance tries to load it again.
        try {
            String font = "font/PAJK-NUM-BAND-Regular.otf";
            if (fontTypeface == null) {
                fontTypeface = Typeface.createFromAsset(ctx.getAssets(), font);
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            setTypeface(fontTypeface);
        } catch (Throwable e) {
            //ignored
        }
    }
}
