/*
 * Bold widget title that acts exactly like HealthWidgetBoldBaseTitle except for the layout
 * resource it reports; each constructor forwards straight to the base class.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.widgettitle.HealthWidgetBoldBaseTitle;

public class HealthManagerCustomTitle extends HealthWidgetBoldBaseTitle {

    public HealthManagerCustomTitle(@NonNull Context context) {
        super(context);
    }

    public HealthManagerCustomTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthManagerCustomTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getRootLayout() {
        // This resource id is the only difference from the base class.
        return R.layout.health_manager_custom_title;
    }

}
