/*
 * Base for delegates that create and bind a nested view for a module, identified by a string key.
 * Subclasses must create the view and report whether a given view is still valid. By default there
 * is no title view and binding does nothing.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.view.View;

import com.pingan.papd.hmp.ActivityLifecycle;
import com.pingan.papd.hmp.FragmentVisibleToUser;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

public abstract class NestingDynamicViewDelegate implements ActivityLifecycle, FragmentVisibleToUser {

    protected Context context;
    protected String key;

    public NestingDynamicViewDelegate(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    /**
     * 创建标题栏的view
     */
    public View createTitleView(DCWidgetModuleInfo moduleInfo) {
        return null;
    }

    public abstract View createView(String key);

    /**
     * The default does no binding; initialed is only passed on for overriding subclasses.
     */
    public void bindView(View view, DCWidgetModuleInfo moduleInfo, boolean initialed) {
    }

    public abstract boolean isViewValid(View view, DCWidgetModuleInfo moduleInfo);
}
