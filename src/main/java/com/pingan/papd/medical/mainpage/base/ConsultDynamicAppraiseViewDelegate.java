/*
 * Builds the appraise view for a nested dynamic card, passing it both the key and a source string
 * derived from the delegate's stored key. Validity is judged by asking the view itself.
 */
package com.pingan.papd.medical.mainpage.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.support.util.EncodeUtil;
import com.pingan.papd.medical.mainpage.adapter.delegate.da.nview.DynamicAppraiseViewNew;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

public class ConsultDynamicAppraiseViewDelegate extends NestingDynamicViewDelegate {

    private DynamicAppraiseViewNew appraiseView;

    public ConsultDynamicAppraiseViewDelegate(Context context, String key) {
        super(context, key);
    }

    @Override
    public View createView(String key) {
        String source = this.key;
        // For a non-empty stored key, source is its base64 decoding; an empty or null key is
        // passed through as it is.
        if (!TextUtils.isEmpty(this.key)) {
            source = encodeSource();
        }

        // The previous view is released before a new one replaces it, so each delegate holds at
        // most one appraise view.
        if (appraiseView != null) {
            appraiseView.release();
        }
        appraiseView = new DynamicAppraiseViewNew(context, key, source);

        return appraiseView;
    }

    @Override
    public boolean isViewValid(View view, DCWidgetModuleInfo moduleInfo) {
        if (view instanceof DynamicAppraiseViewNew) {
            return ((DynamicAppraiseViewNew) view).isValid();
        }

        return false;
    }

    private String encodeSource() {
        String source = key;
        // Any failure while decoding leaves source equal to the raw key.
        try {
            source = EncodeUtil.base64DecodeToString(key);
        } catch (Throwable e) {
        }
        return source;
    }
}
