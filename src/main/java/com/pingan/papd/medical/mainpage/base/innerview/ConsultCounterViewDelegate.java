/*
 * Supplies ConsultCounterView instances as the title view of a nested dynamic module and refreshes
 * them only when the view's module id equals the view type NestingViewType derives from the module
 * info. createTitleView builds the view. isViewValid says whether an existing view can be reused
 * for a given module info. bindView repeats the same id check before passing the module info and
 * last-item flag into the view.
 */
package com.pingan.papd.medical.mainpage.base.innerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pingan.papd.medical.mainpage.adapter.delegate.cc.ConsultCounterView;
import com.pingan.papd.medical.mainpage.base.NestingDynamicViewDelegate;
import com.pingan.papd.medical.mainpage.consts.NestingViewType;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

public class ConsultCounterViewDelegate extends NestingDynamicViewDelegate {

    public ConsultCounterViewDelegate(Context context, String key) {
        super(context, key);
    }

    @Override
    public View createTitleView(DCWidgetModuleInfo widgetModuleInfo) {
        return new ConsultCounterView(context, widgetModuleInfo, key);
    }

    @Override
    public View createView(String module) {
        // No view is built from a module string here; a ConsultCounterView only comes from
        // createTitleView.
        return null;
    }

    @Override
    public boolean isViewValid(View view, DCWidgetModuleInfo widgetModuleInfo) {
        boolean matches = false;
        if (view instanceof ConsultCounterView) {
            String moduleId = ((ConsultCounterView)view).getModuleId();
            // A null or empty id never matches, so such a view is reported invalid and is not
            // reused.
            if (!TextUtils.isEmpty(moduleId)) {
                String viewType = NestingViewType.getViewType(widgetModuleInfo);
                matches = moduleId.equals(viewType);
            }
        }
        return matches;
    }

    @Override
    public void bindView(View view, DCWidgetModuleInfo widgetModuleInfo, boolean isLastItem) {
        if (view instanceof ConsultCounterView) {
            ConsultCounterView consultCounterView = (ConsultCounterView) view;
            String moduleId = consultCounterView.getModuleId();
            // Same match as isViewValid, so a view holding another module's id is left untouched
            // instead of being filled with this module's data.
            if (!TextUtils.isEmpty(moduleId) && moduleId.equals(NestingViewType.getViewType(widgetModuleInfo))) {
                consultCounterView.updateViewEnable(widgetModuleInfo, isLastItem);
            }
        }
    }
}
