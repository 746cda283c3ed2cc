/*
 * Same header row as HealthWidgetBaseTitle, inflating the text-restraint layout instead; binding,
 * click routing and event reporting are all inherited unchanged.
 */
package com.pingan.papd.health.homepage.widget.widgettitle;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixrovo.iwear.R;

public class HealthWidgetTextRestraintTitle extends HealthWidgetBaseTitle {


    public HealthWidgetTextRestraintTitle(@NonNull Context context) {
        super(context);
    }

    public HealthWidgetTextRestraintTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthWidgetTextRestraintTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base constructor before this class is fully built, so it must stay a
     * constant.
     */
    @Override
    protected int getRootLayout() {
        return R.layout.health_base_widget_title_text_restraint;
    }


}
