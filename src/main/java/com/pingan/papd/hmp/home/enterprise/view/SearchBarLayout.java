/*
 * Inflates the enterprise search bar into this LinearLayout and paints it with a left-to-right
 * gradient. On API 21 and above, a status placeholder view is shown and sized to the status bar
 * height, so the bar's content sits below that strip. setBackground(int[]) can replace the
 * gradient later, and rootView is the view that every background goes to.
 */
package com.pingan.papd.hmp.home.enterprise.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.iwear.R;

public class SearchBarLayout extends LinearLayout {

    private View rootView;
    private View statusPlaceholder;

    public SearchBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public SearchBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this layout itself, so rootView and this are the
        // same view.
        rootView = LayoutInflater.from(context).inflate(R.layout.enterprise_search_bar, this, true);
        if(Build.VERSION.SDK_INT >= 21) {
            statusPlaceholder = rootView.findViewById(R.id.v_status_placeholder);
            statusPlaceholder.setVisibility(VISIBLE);
            // The cast expects the placeholder's parent to give it LinearLayout params.
            LinearLayout.LayoutParams params = (LayoutParams) statusPlaceholder.getLayoutParams();
            params.height = Utility.getStatusBarHeight(getContext());
            statusPlaceholder.setLayoutParams(params);
        }
        setBackground(new int[]{0xFF03A9F4, 0xFF167DFE});
    }

    public void setBackground(int[] colors) {
        // A null array leaves the current background untouched.
        if(colors != null) {
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            rootView.setBackground(grad);
        }
    }
}
