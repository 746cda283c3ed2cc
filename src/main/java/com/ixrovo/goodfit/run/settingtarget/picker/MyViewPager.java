/*
 * A ViewPager that reports any nested ViewPager as scrollable, so a drag that starts over an inner
 * pager is left to that pager instead of paging this one.
 */
package com.ixrovo.goodfit.run.settingtarget.picker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyViewPager extends ViewPager {

    float touchDownX = 0;
    float touchDownY = 0;

    public MyViewPager(Context context) {
        super(context);
    }
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true for any inner pager, even one that cannot move by dx.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if(v != this && v instanceof ViewPager){
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

}
