/*
 * Hold-to-stop button. A press scales the image up and then fills the progress ring clockwise from
 * its current angle. Holding until the ring completes scales the image back and reports a stop,
 * while lifting early reverses the ring and scales back. Animators built in setupAnimators chain
 * through their listeners, press → sweep → release → onStopped or sweep → reset, and boolean flags
 * shared with touch handling guard against overlapping runs. The base class's tap-to-click path is
 * replaced by the overridden handleTouch.
 */
package com.ixrovo.goodfit.run.runningmain.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.goodfit.run.util.DelayedRunnable;

import java.util.ArrayList;

public class RunningActionStopButton extends RunningActionButton {

    /**
     * Told when a press is accepted, when a hold completes or a reset ends uncontested, and when a
     * reset starts.
     */
    public interface IActionListener {
        void onActionPressed();

        void onActionStopped();

        void onActionReset();
    }

    /**
     * onEndStarted fires with each accepted press; onEndReached fires at most once per press, when
     * the ring passes 350 degrees.
     */
    public interface IEndListener {
        void onEndStarted();

        void onEndReached();
    }

    /**
     * Current ring angle in degrees, kept in step with progressCircle; both the sweep and the
     * reverse restart from it.
     */
    private float sweepAngle;
    /**
     * Set when the matching animator is cancelled, so its onAnimationEnd, which cancel also
     * triggers, skips the follow-up work.
     */
    private boolean resetCancelled;
    private boolean sweepCancelled;
    private boolean endNotified;

    private boolean releasing;
    /**
     * Set by an UP. The reset begins at the first sweep update at or past 90 degrees, so lifting
     * at 40 degrees still lets the ring reach 90 first.
     */
    private boolean stopRequested;
    private boolean pendingPress;
    /**
     * True from the start of the press animation until the sweep reaches 90 degrees; a DOWN
     * arriving in that window starts nothing.
     */
    private boolean pressing;

    private AnimatorSet pressAnimator;
    private AnimatorSet resetAnimator;
    private AnimatorSet releaseAnimator;
    private ValueAnimator sweepAnimator;
    private ValueAnimator reverseAnimator;

    private IActionListener actionListener;
    private IEndListener endListener;
    private DelayedRunnable delayedHide;

    public void setOnActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public void setOnEndListener(IEndListener listener) {
        endListener = listener;
    }


    public RunningActionStopButton(Context ctx) {
        this(ctx, null);
    }

    public RunningActionStopButton(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /**
     * Area checking is turned off here. The three AnimatorSets must exist before setupView,
     * because setupAnimators fills them with children and listeners.
     */
    public RunningActionStopButton(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        super.setInterceptTouchArea(false);
        pressAnimator = new AnimatorSet();
        resetAnimator = new AnimatorSet();
        releaseAnimator = new AnimatorSet();
        sweepAngle = 0;
        resetCancelled = false;
        sweepCancelled = false;
        releasing = false;
        stopRequested = false;
        pendingPress = false;
        pressing = false;
        endNotified = false;
        setupView();
    }

    private void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        progressCircle.setSweepAngle(this.sweepAngle);
    }

    private void setupAnimators() {
        // The image is scaled by property name, and both children share the set's 150 ms duration.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X.getName(), 1.2f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y.getName(), 1.2f);
        pressAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        setupPressListener();
        pressAnimator.setDuration(150);

        // startSweep and startReset overwrite these start values with the current angle before
        // each run.
        sweepAnimator = ValueAnimator.ofFloat(sweepAngle, 360);
        setupSweepUpdate();
        setupSweepListener();

        reverseAnimator = ValueAnimator.ofFloat(sweepAngle, 0);
        reverseAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setTargetSweepAngle(reverseAnimator);
                    }
                });

        // The reverse and the sweep each cancel the other when they start, so only one drives the
        // ring at a time.
        reverseAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (sweepAnimator != null && sweepAnimator.isStarted()) {
                            sweepAnimator.cancel();
                        }
                    }
                }
        );

        ObjectAnimator scaleXBackAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X.getName(), 1.0f);
        ObjectAnimator scaleYBackAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y.getName(), 1.0f);
        releaseAnimator.playTogether(scaleXBackAnimator, scaleYBackAnimator);

        releaseAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onStopped();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        releasing = true;
                    }
                }
        );
        releaseAnimator.setDuration(150);
        // The reset set plays release's two scale-back animators together with the ring reversal,
        // all at 150 ms, without release's own listener.
        ArrayList<Animator> childAnimations = releaseAnimator.getChildAnimations();
        childAnimations.add(reverseAnimator);
        resetAnimator.playTogether(childAnimations);
        resetAnimator.setDuration(150);

        setupResetListener();
    }

    private void clearReleasing() {
        releasing = false;
    }

    /**
     * A DOWN while the press animation runs, while the ring is still below 90 degrees, or while
     * the release runs only records pendingPress.
     */
    private void beginPress() {
        if (pressAnimator.isStarted() || pressing || releaseAnimator.isStarted()) {
            pendingPress = true;
            return;
        }
        if (actionListener != null) {
            actionListener.onActionPressed();
        }
        // Clearing these flags lets a new press hold to the end even after an earlier lift. The
        // pending hide is cancelled and any running reset is stopped, so the ring grows again from
        // its current angle.
        stopRequested = false;
        endNotified = false;
        delayedHide.cancel();
        if (resetAnimator != null && resetAnimator.isStarted()) {
            resetAnimator.cancel();
        }
        pressAnimator.start();
        // The background ring is drawn full for the length of the hold.
        progressCircleBg.setSweepAngle(360);
        if (endListener != null) {
            endListener.onEndStarted();
        }
    }

    private void onRelease() {
        stopRequested = true;
    }

    /**
     * Runs when the release finishes: both rings return to zero and the listener hears
     * onActionStopped.
     */
    private void onStopped() {
        sweepAngle = 0;
        setSweepAngle(sweepAngle);
        if (stopRequested) {
            releasing = false;
        }
        if (actionListener != null) {
            actionListener.onActionStopped();
        }
        progressCircleBg.setSweepAngle(0);
    }

    /**
     * The duration scales with the remaining arc, so the fill speed stays constant. From 0 it
     * takes 850 ms; from 180 degrees it takes (360 − 180) / 360 × 850 = 425 ms.
     */
    private void startSweep() {
        sweepAnimator.setFloatValues(sweepAngle, 360);
        float sweepProgress = (360 - sweepAngle) / 360f;
        sweepAnimator.setDuration((long) (sweepProgress * 850));
        sweepAnimator.start();
    }

    /**
     * Reverses the ring from the current angle to 0 while scaling the image back, over 150 ms.
     */
    private void startReset() {
        if (actionListener != null) {
            actionListener.onActionReset();
        }
        progressCircleBg.setSweepAngle(0);
        reverseAnimator.setFloatValues(sweepAngle, 0);
        resetAnimator.start();
    }

    private void setupSweepListener() {
        sweepAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        sweepCancelled = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (reverseAnimator != null && reverseAnimator.isStarted()) {
                            reverseAnimator.cancel();
                        }
                        sweepCancelled = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a sweep that reaches 360 without being cancelled starts the
                        // release; a reverse cancels the sweep, so a lifted press never reaches
                        // onStopped this way.
                        if (!sweepCancelled && !releaseAnimator.isStarted()) {
                            releaseAnimator.start();
                        }
                    }
                }
        );
    }

    private void setupSweepUpdate() {
        sweepAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        onSweepUpdate(animation);
                    }
                }
        );
    }

    private void setupPressListener() {
        pressAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        pressing = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startSweep();
                    }
                }
        );
    }

    private void setupResetListener() {
        resetAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        resetCancelled = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetCancelled = false;
                    }

                    // Reports a stop only if the reset ran to completion and no press, release or
                    // sweep has started since then. The delayed runnable is scheduled in either
                    // case, and after its 3000 delay it clears releasing.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!resetCancelled && actionListener != null
                                && !pressAnimator.isStarted()
                                && !releaseAnimator.isStarted()
                                && !sweepAnimator.isStarted()) {
                            actionListener.onActionStopped();
                        }
                        delayedHide.schedule();
                    }
                }
        );
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupView() {
        // Replaces the image touch listener set by the base constructor; both route to the
        // overridden handleTouch.
        imageView.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return handleTouch(v, event);
                    }
                }
        );

        delayedHide = new DelayedRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        RunningActionStopButton.this.clearReleasing();
                    }
                },
                3000);

        setupAnimators();
    }

    /**
     * Example: with a lift recorded at 40 degrees, the first update at 90 or more starts the
     * reset; without a lift, the first update above 350 sends onEndReached once.
     */
    private void onSweepUpdate(ValueAnimator animation) {
        float sweepAngle = (Float) animation.getAnimatedValue();
        if (sweepAngle >= 90) {
            pressing = false;
            if (stopRequested && !resetAnimator.isStarted() && !releaseAnimator.isStarted()) {
                startReset();
            } else if (endListener != null
                    && !endNotified && sweepAngle > 350) {
                endNotified = true;
                endListener.onEndReached();
            }
        }
        setSweepAngle(sweepAngle);
    }

    /**
     * Only DOWN and UP are consumed; other actions, including CANCEL, return false and change no
     * state.
     */
    @Override
    protected boolean handleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            beginPress();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            onRelease();
            return true;
        }
        return false;
    }

    /**
     * Used by the reverse animator so sweepAngle follows the ring down toward zero.
     */
    private void setTargetSweepAngle(ValueAnimator ofFloat) {
        sweepAngle = (Float) ofFloat.getAnimatedValue();
        setSweepAngle(sweepAngle);
    }
}
