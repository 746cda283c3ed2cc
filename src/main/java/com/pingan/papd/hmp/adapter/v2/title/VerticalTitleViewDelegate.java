/*
 * Declares callback interfaces for a page info object; the class's own click handler ignores every
 * click it receives.
 */
package com.pingan.papd.hmp.adapter.v2.title;

import android.view.View;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;

public class VerticalTitleViewDelegate implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // no-op
    }
    
    public static interface OnItemClickListener {
        void onClick(OPMMainPageInfo pageInfo);
    }
    public static interface OnEventListener {
        void onEvent(OPMMainPageInfo pageInfo);
    }
}
