/*
 * Draws the selected-tab indicator of a DachshundTabLayout as a rounded bar along the bottom edge
 * that slides between tabs. The tab layout passes start and end x values for the left and right
 * edges into two ValueAnimators and moves both to the same play time. Each update copies the
 * animated edges into leftX and rightX and invalidates the bar's area, and draw then paints the
 * bar from those edges. When a non-zero indicatorWidth is narrower than the tab, the bar is
 * centred at that width; otherwise it spans the tab, inset by indicatorPadding on each side.
 */
package com.ixrovo.goodfit.sport.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.AnimatedIndicatorInterface;

public class LineMoveIndicator implements ValueAnimator.AnimatorUpdateListener, AnimatedIndicatorInterface {
  private Paint paint;
  private RectF rect;
  private Rect invalidateRect;
  private int indicatorHeight;
  private int indicatorPadding;
  /**
   * Current bar edges, written only by onAnimationUpdate and read by draw.
   */
  private int leftX;
  private int rightX;
  private ValueAnimator leftAnimator;
  private ValueAnimator rightAnimator;
  private DachshundTabLayout tabLayout;
  private int indicatorWidth;

  public LineMoveIndicator(DachshundTabLayout tabLayout) {
    rect = new RectF();
    invalidateRect = new Rect();
    this.tabLayout = tabLayout;
    // Created with no values; setIntValues gives each animator its range.
    leftAnimator = ValueAnimator.ofInt();
    leftAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    // Both animators share this listener, and each update reads the values of both.
    leftAnimator.addUpdateListener(this);
    rightAnimator = ValueAnimator.ofInt();
    rightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    rightAnimator.addUpdateListener(this);

    paint = new Paint();
    paint.setAntiAlias(true);
  }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        leftX = (int) leftAnimator.getAnimatedValue();
        rightX = (int) rightAnimator.getAnimatedValue();
        invalidateRect.top = tabLayout.getHeight() - indicatorHeight;
        invalidateRect.bottom = tabLayout.getHeight();
        int tabWidth = rightX - leftX;
        // Example: leftX 100, rightX 300 and indicatorWidth 40 give a tab width of 200 and dw of
        // 80, so the bar runs from 180 to 220.
        if (indicatorWidth != 0 && tabWidth > indicatorWidth) {
            int dw = (tabWidth - indicatorWidth) / 2;
            invalidateRect.left = leftX + dw;
            invalidateRect.right = rightX - dw;
        } else {
            invalidateRect.left = leftX + indicatorPadding;
            invalidateRect.right = rightX - indicatorPadding;
        }
        Log.d("LineMoveIndicator", "onAnimationUpdate: leftX=" + leftX + ", rightX=" + rightX + ", tabWidth=" + tabWidth + ", indicatorWidth=" + indicatorWidth + ", rect=" + invalidateRect);
        // Only the indicator's strip is redrawn, not the whole tab layout.
        tabLayout.invalidate(invalidateRect);
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    @Override
    public void setIntValues(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight) {
        // The centre values are ignored; only the two edges animate.
        leftAnimator.setIntValues(startLeft, endLeft);
        rightAnimator.setIntValues(startRight, endRight);
    }

    @Override
    public void setCurrentPlayTime(long duration) {
        // Giving both animators the same play time keeps the two edges in step.
        leftAnimator.setCurrentPlayTime(duration);
        rightAnimator.setCurrentPlayTime(duration);
    }

  @Override
  public void draw(Canvas canvas) {
    rect.top = tabLayout.getHeight() - indicatorHeight;
    rect.bottom = tabLayout.getHeight();
    int tabWidth = rightX - leftX;
    if (indicatorWidth != 0 && tabWidth > indicatorWidth) {
        int dw = (tabWidth-indicatorWidth)/2;
        rect.left = leftX + dw;
        rect.right = rightX - dw;
    } else {
        rect.left = leftX + indicatorPadding;
        rect.right = rightX - indicatorPadding;
    }
    Log.d("LineMoveIndicator", "draw: leftX=" + leftX + ", rightX=" +rightX+", indicatorWidth="+indicatorWidth + ", rect="+rect);
    // indicatorPadding also serves as the corner radius.
    canvas.drawRoundRect(rect, indicatorPadding, indicatorPadding, paint);
  }

    @Override public long getDuration() {
        // Duration comes from the left animator alone.
        return leftAnimator.getDuration();
    }
}
