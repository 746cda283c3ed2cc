/*
 * Image view that the user moves with one finger and resizes with a two-finger pinch. onTouchEvent
 * tracks a gesture mode: DRAG on first touch, ZOOM when a second pointer lands, NONE when any
 * pointer lifts, and move events go to drag or pinch handling accordingly. Each pinch step grows
 * or shrinks the view's frame within limits derived from the bitmap in setImageBitmap, and records
 * whether the view now covers its parent on each axis. Those overflow flags gate dragging: an axis
 * only moves while the view overflows it, and its edges are clamped so no gap opens inside the
 * parent.
 */
package com.pingan.views.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DragImageView extends ImageView{

    private Activity activity;

    /**
     * Bitmap size recorded in setImageBitmap and used only to derive the zoom limits.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Size limits for pinching: growth is applied only while the current width is at most
     * maxWidth, shrinking only while it is at least minWidth; the heights are not compared.
     */
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;

    /**
     * Bounds proposed by setScale before they are applied with setFrame, in the parent's
     * coordinates.
     */
    private int frameTop;
    private int frameRight;
    private int frameBottom;
    private int frameLeft;

    /**
     * Distance from the finger's raw screen position to the view's left/top edge at touch-down;
     * subtracting it from a raw position gives the left/top that keeps the same image point under
     * the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Raw screen coordinates saved at the previous touch event; handleMove positions the view from
     * these before storing the current event's values.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * Finger spacing at the last applied zoom step, so each step's ratio is relative to the
     * previous step and the scaling compounds.
     */
    private float startDistance;
    private float currentDistance;
    private float scaleRatio;

    /**
     * These multipliers are read only in setImageBitmap, so changing them afterwards takes effect
     * with the next bitmap.
     */
    private int maxZoom = 4;
    private int minZoom = 4;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private enum MODE {
        NONE, DRAG, ZOOM
    };

    private MODE mode = MODE.NONE;

    /**
     * True when the last zoom step left the view covering the parent on that axis.
     */
    private boolean verticalOverflow = false;
    private boolean horizontalOverflow = false;
    /**
     * Set when a shrink step ends with neither axis overflowing; cleared when a secondary pointer
     * lifts.
     */
    private boolean zoomed = false;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();

        // Example: a 1000x600 bitmap with both multiples at 4 gives max 4000x2400 and, by integer
        // division, min 250x150.
        maxWidth = bitmapWidth * maxZoom;
        maxHeight = bitmapHeight * maxZoom;

        minWidth = bitmapWidth / minZoom;
        minHeight = bitmapHeight / minZoom;
    }

    public void setZoomMultiple(int mulitiple) {
        setMaxZoomMultiple(mulitiple);
        setMinZoomMultiple(mulitiple);
    }

    public void setMaxZoomMultiple(int multiple) {
        this.maxZoom = multiple;
    }

    public void setMinZoomMultiple(int multiple) {
        this.minZoom = multiple;
    }

    // Bounds captured on the first layout pass
    private int initLeft = -1;
    private int initBottom = -1;
    private int initRight = -1;
    private int initTop = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int
            right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // -1 marks bounds not yet captured; once set, later layouts, including those caused by
        // dragging, leave them unchanged.
        if (initTop == -1) {
            initLeft = left;
            initTop = top;
            initRight = right;
            initBottom = bottom;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits so secondary-pointer events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                handleSecondPointer(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;

            // Lifting either finger of a pinch ends the gesture; the remaining finger does not
            // drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE.NONE;
                if (zoomed)
                    clearZoomed();
                break;

            case MotionEvent.ACTION_UP:
                mode = MODE.NONE;
                break;
        }
        // Consuming every event keeps this view receiving the rest of the gesture.
        return true;
    }

    void handleDown(MotionEvent event) {
        mode = MODE.DRAG;

        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        touchOffsetX = lastRawX - getLeft();
        touchOffsetY = lastRawY - getTop();
    }

    void handleSecondPointer(MotionEvent event) {
        // Only exactly two pointers start a zoom; a third finger leaves the mode unchanged.
        if (event.getPointerCount() == 2) {
            mode = MODE.ZOOM;
            startDistance = getDistance(event);
        }
    }

    void handleMove(MotionEvent event) {
        if (mode == MODE.DRAG) {
            // These use lastRawX/lastRawY, which still hold the previous event's coordinates at
            // this point.
            int newLeft = lastRawX - touchOffsetX;
            int newRight = lastRawX + this.getWidth() - touchOffsetX;
            int newTop = lastRawY - touchOffsetY;
            int newBottom = lastRawY - touchOffsetY + getHeight();

            // The left edge may not move right of 0 nor the right edge left of the parent's width.
            // Example: parent 500, view 600: newLeft 20 becomes 0..600; newLeft -150 gives right
            // 450, so it becomes -100..500.
            if (horizontalOverflow) {
                if (newLeft >= 0) {
                    newLeft = 0;
                    newRight = this.getWidth();
                }
                if (newRight <= getParentWidth()) {
                    newRight = getParentWidth();
                    newLeft = getParentWidth() - this.getWidth();
                }
            } else {
                // Without horizontal overflow the view keeps its current horizontal position.
                newLeft = getLeft();
                newRight = getRight();
            }

            if (verticalOverflow) {
                if (newTop >= 0) {
                    newTop = 0;
                    newBottom = getHeight();
                }

                if (newBottom <= getParentHeight()) {
                    newBottom = getParentHeight();
                    newTop = getParentHeight() - getHeight();
                }
            } else {
                newTop = getTop();
                newBottom = getBottom();
            }

            // With neither axis overflowing the view is not moved at all.
            if (horizontalOverflow || verticalOverflow) {
                layoutFrame(newLeft, newTop, newRight, newBottom);
            }

            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (mode == MODE.ZOOM) {
            currentDistance = getDistance(event);

            // Changes of 5 pixels or less are skipped and startDistance is not re-based; a move
            // from 200 to 220 gives ratio 1.1.
            if (Math.abs(currentDistance - startDistance) > 5f) {
                scaleRatio = currentDistance / startDistance;
                setScale(scaleRatio);
                startDistance = currentDistance;
            }
        }
    }

    /**
     * Spacing between pointers 0 and 1; reached only in ZOOM mode, which requires two pointers
     * down.
     */
    float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void layoutFrame(int left, int top, int right, int bottom){
        this.layout(left, top, right, bottom);
    }

    void setScale(float ratio){
        // Each side moves by a quarter of width*|1-ratio|, so the width changes by half of it.
        // Example: width 400, ratio 1.1: (int)(400*0.1) is 40, /4 gives dx 10, new width 420.
        int dx = 0, dy = 0;
        dx = (int) (getWidth() * Math
                .abs(1 - ratio)) / 4;
        dy = (int) (getHeight() * Math
                .abs(1 - ratio)) / 4;

        // Only the width before this step is checked, so a single step may end past maxWidth.
        if (ratio > 1 && getWidth() <= maxWidth) {
            frameLeft = getLeft() - dx;
            frameTop = getTop() - dy;
            frameRight = getRight() + dx;
            frameBottom = getBottom() + dy;

            this.setFrame(frameLeft, frameTop, frameRight, frameBottom);

            // An axis counts as overflowing only when both edges reach or pass the parent's edges.
            if (frameTop <= 0 && frameBottom >= getParentHeight()) {
                verticalOverflow = true;
            } else {
                verticalOverflow = false;
            }

            if (frameLeft <= 0 && frameRight >= getParentWidth()) {
                horizontalOverflow = true;
            } else {
                horizontalOverflow = false;
            }
        } else if (ratio < 1 && getWidth() >= minWidth) {
            frameLeft = getLeft() + dx;
            frameTop = getTop() + dy;
            frameRight = getRight() - dx;
            frameBottom = getBottom() - dy;

            // Example: parent height 800, top -5, bottom 900, dy 10: top would be 5, so it becomes
            // 0 and bottom 880, still past 800, so the flag stays set.
            if (verticalOverflow && frameTop > 0) {
                frameTop = 0;
                frameBottom = getBottom() - 2 * dy;
                if (frameBottom < getParentHeight()) {
                    frameBottom = getParentHeight();
                    verticalOverflow = false;
                }
            }

            if (verticalOverflow && frameBottom < getParentHeight()) {
                frameBottom = getParentHeight();
                frameTop = getTop() + 2 * dy;
                if (frameTop > 0) {
                    frameTop = 0;
                    verticalOverflow = false;
                }
            }

            // Horizontal checks use >= and <=, so an edge landing exactly on the parent's edge is
            // pinned here, unlike in the vertical checks.
            if (horizontalOverflow && frameLeft >= 0) {
                frameLeft = 0;
                frameRight = getRight() - 2 * dx;
                if (frameRight <= getParentWidth()) {
                    frameRight = getParentWidth();
                    horizontalOverflow = false;
                }
            }

            if (horizontalOverflow && frameRight <= getParentWidth()) {
                frameRight = getParentWidth();
                frameLeft = getLeft() + 2 * dx;
                if (frameLeft >= 0) {
                    frameLeft = 0;
                    horizontalOverflow = false;
                }
            }

            // The frame is applied either way; zoomed is set only when no axis still overflows.
            if (!horizontalOverflow && !verticalOverflow) {
                this.setFrame(frameLeft, frameTop,
                        frameRight, frameBottom);
                zoomed = true;
            } else
                this.setFrame(frameLeft, frameTop,
                        frameRight, frameBottom);
        }
    }

    public void clearZoomed() {
        zoomed = false;
    }

    /**
     * The parent must be a View, or the cast throws ClassCastException.
     */
    private int getParentWidth(){
        return ((View)getParent()).getWidth();
    }

    private int getParentHeight(){
        return ((View)getParent()).getHeight();
    }
}
