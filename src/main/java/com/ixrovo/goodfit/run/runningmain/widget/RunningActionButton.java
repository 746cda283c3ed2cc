/*
 * Round action button built from an inflated layout: a scalable image that serves as touch target
 * and background, a label, and two progress rings. Construction inflates the children, applies XML
 * attributes to them and then attaches the touch handler to the image. A press scales the image
 * up. Release scales it back and calls performClick only for an up inside the view. The flags
 * pressed and animating coordinate touch handling with the press and show/hide animations, and
 * subclasses override handleTouch and drive the protected children directly.
 */
package com.ixrovo.goodfit.run.runningmain.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.util.RunViewUtils;
import com.ixrovo.iwear.R;

public class RunningActionButton extends RelativeLayout {

    /**
     * Children found in the inflated layout in initViews; subclasses animate the image and both
     * rings through these fields.
     */
    protected TextView textView;
    protected ImageView imageView;
    protected RunningActionProgressCircle progressCircle;
    protected RunningActionProgressCircle progressCircleBg;

    /**
     * True from press-down until the 120 ms scale-up finishes; handleRelease uses it to wait for
     * that animation before scaling back.
     */
    protected boolean pressed;
    /**
     * True while show or hide runs; a release arriving then returns early, so there is neither a
     * scale-back nor a click.
     */
    protected boolean animating;

    /**
     * When false, isTouchInside accepts any position, so every ACTION_UP reaching finishPress
     * clicks.
     */
    protected boolean interceptTouchArea = true;

    public RunningActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the children must exist before attributes are applied to them and before the
     * touch listener is attached to the image.
     */
    public RunningActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
        setupTouchListener();
    }


    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shrinks the image to zero and fades the label over 200 ms; the view only becomes INVISIBLE,
     * and animating only clears, when the label fade ends.
     */
    public void hide() {
        animating = true;
        imageView.animate().cancel();
        imageView.animate()
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setDuration(200)
                .start();
        // This listener stays on the label's property animator until show replaces it; without
        // that replacement a later label animation would hide the view again.
        textView.animate().cancel();
        textView.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.INVISIBLE);
                        animating = false;
                    }
                })
                .start();

    }

    /**
     * Pops the image from its current scale to 1.2 and back to 1, 200 ms each; after hide that is
     * 0 → 1.2 → 1. The view is made visible before the label fades in after a 150 ms delay, and
     * animating clears when the fade ends.
     */
    public void show() {
        animating = true;
        imageView.clearAnimation();
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f)).setDuration(200);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)).setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(anim, anim1);
        set.start();
        textView.animate().cancel();
        setVisibility(View.VISIBLE);
        textView.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setStartDelay(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }
                })
                .start();
    }

    /**
     * Recolours the image's current background, which must be a GradientDrawable or the cast
     * throws; the bitmap is cleared so the colour shows.
     */
    public void setColorBackground(@ColorInt int color) {
        GradientDrawable bg = (GradientDrawable) imageView.getBackground();
        bg.setColor(color);
        imageView.setImageBitmap(null);
    }

    /**
     * Replaces the background drawable; a later setColorBackground then needs this resource to be
     * a GradientDrawable.
     */
    public void setDrawableBackground(@DrawableRes int background) {
        imageView.setBackgroundResource(background);
        imageView.setImageBitmap(null);
    }


    public void setInterceptTouchArea(boolean intercept) {
        interceptTouchArea = intercept;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Null or empty selects the default typeface. Otherwise the asset is loaded on every call, and
     * a load failure is swallowed, leaving the previous typeface.
     */
    public void setTextFont(String font) {
        try {
            if (TextUtils.isEmpty(font)) {
                textView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface head = Typeface.createFromAsset(getContext().getAssets(), font);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                textView.setTypeface(head);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The size is in dp, so 16 gives the same physical size on any screen density.
     */
    public void setTextSize(int sizeInDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDp);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    private void initViews(Context context) {
        // With attachToRoot true the children become children of this view, so they are looked up
        // on this.
        LayoutInflater.from(context).inflate(R.layout.running_main_action_button, this, true);
        View view = this;
        textView = (TextView) view.findViewById(R.id.text_main);
        imageView = (ImageView) view.findViewById(R.id.background);
        progressCircle = (RunningActionProgressCircle) view.findViewById(R.id.progress_circle);
        progressCircleBg = (RunningActionProgressCircle) view.findViewById(R.id.progress_circle_bg);
    }

    /**
     * Values are read by index from the styleable array. One dimension sets the elevation of all
     * four children (default 4 px), followed by label text, an optional top compound drawable,
     * label colour (default white), background colour, background resource, initial visibility and
     * the touch-area flag.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunningActionButton);
        float textViewElevation = typedArray.getDimension(2, 4);
        textView.setElevation(textViewElevation);
        imageView.setElevation(textViewElevation);
        progressCircle.setElevation(textViewElevation);
        progressCircleBg.setElevation(textViewElevation);
        textView.setText(typedArray.getString(7));
        Drawable drawable = typedArray.getDrawable(6);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        textView.setTextColor(typedArray.getColor(8,
                RunViewUtils.getColor(context, com.ixrovo.scan.R.color.white)));
        // The colour is applied while the background is still the inflated GradientDrawable; the
        // next line then replaces that background with a resource.
        setColorBackground(typedArray.getColor(3,
                RunViewUtils.getColor(context, R.color.green_grey)));
        setDrawableBackground(typedArray.getResourceId(4, R.drawable.btn_running_tab_outside_run_start));
        // When false, the view starts invisible with the image at scale 0 and the label
        // transparent, the same end state hide reaches, but with no animation.
        boolean showTextView = typedArray.getBoolean(9, true);
        if (!showTextView) {
            hideImmediately();
        }
        interceptTouchArea = typedArray.getBoolean(5, true);
        progressCircleBg.setColor(RunViewUtils.getColor(context, R.color.black_percent_10));
        // The array must be recycled after reading and not used afterwards.
        typedArray.recycle();
    }

    private void hideImmediately() {
        imageView.clearAnimation();
        imageView.setScaleX(0.0f);
        imageView.setScaleY(0.0f);
        textView.clearAnimation();
        textView.setAlpha(0.0f);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Tests the raw screen position against this view's screen rectangle, and also checks the raw
     * X against this view's left edge on screen.
     */
    private boolean isTouchInside(MotionEvent event) {
        if (!interceptTouchArea) {
            return true;
        }
        // Example: a view at screen x 100 with width 200 gives locationX 150 for a raw x of 250,
        // which is inside, and 210 for a raw x of 310, which is outside. The edges are inclusive,
        // so locationX 200 still counts.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int locationX = (int) (event.getRawX() - location[0]);
        int locationY = (int) (event.getRawY() - location[1]);

        return !(locationX < 0
                || locationX > getWidth()
                || locationY < 0
                || locationY > getHeight())
                && (!(event.getRawX() < location[0])
                && !(event.getRawX() > (location[0] + getWidth())));
    }

    /**
     * Returns true for every action so the image keeps receiving the rest of the gesture after
     * DOWN; only DOWN, UP and CANCEL trigger work.
     */
    protected boolean handleTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onPressDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handleRelease(event);
        }
        return true;
    }

    /**
     * The scale-up listener clears pressed when the 120 ms animation completes; handleRelease may
     * replace this listener while the animation runs.
     */
    private void onPressDown() {
        pressed = true;
        imageView.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(120)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pressed = false;
                    }
                })
                .start();
    }

    private void handleRelease(final MotionEvent event) {
        if (animating) {
            return;
        }
        if (pressed) {
            // The dispatched event may be recycled after dispatch, so a copy is kept for the
            // deferred finishPress and recycled once it has been used.
            final MotionEvent copy = MotionEvent.obtain(event);
            // Swaps the listener on the running scale-up so the release finishes only after the
            // image reaches 1.2.
            imageView.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pressed = false;
                    finishPress(copy);
                    copy.recycle();
                }
            });
        } else {
            finishPress(event);
        }
    }

    private void finishPress(MotionEvent event) {
        imageView.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(120)
                .setListener(null)
                .start();

        // CANCEL scales back but never clicks; UP clicks only when isTouchInside agrees.
        if (event.getAction() == MotionEvent.ACTION_UP
                && isTouchInside(event)) {
            performClick();
        }
    }
}
