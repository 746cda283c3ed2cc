/*
 * Inflates the quick consult layout into this LinearLayout and accepts an RCBooth through the
 * ViewDataBinder callback. bindData logs and returns on null; otherwise it hands the booth to
 * showBooth.
 */
package com.pingan.papd.hmp.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.ui.views.hmp.ViewDataBinder;

/**
 * 快速问诊
 */

public class QuicklyConsultView extends LinearLayout implements ViewDataBinder {
    private static final String TAG = "QuicklyConsultView";

    @Override
    public void onBinderData(Object data) {
        // The cast lets null through, which bindData then handles, but any object that is not an
        // RCBooth throws ClassCastException.
        bindData((RCBooth) data);
    }


    public QuicklyConsultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuicklyConsultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_quickly_consult, this);
    }

    public void bindData(RCBooth data) {
        if (data == null) {
            PajkLogger.logWithTag(TAG, "onBinderData: data maybe not null!");
            return;
        }
        showBooth(data);
    }

    private void showBooth(RCBooth boothItem) {

    }
}
