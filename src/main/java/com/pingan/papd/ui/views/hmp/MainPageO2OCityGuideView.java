/*
 * Subclasses HealthO2OView with only its two constructors, so it behaves exactly as HealthO2OView
 * does and only the class name differs.
 */
package com.pingan.papd.ui.views.hmp;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.papd.health.homepage.widget.healtho2o.HealthO2OView;

/**
 * The O2O city guide shown on a main page: the O2O floor that keeps its own look instead of the
 * home page's colours.
 */
public class MainPageO2OCityGuideView extends HealthO2OView {

    public MainPageO2OCityGuideView(Context context) {
        super(context);
    }

    public MainPageO2OCityGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
