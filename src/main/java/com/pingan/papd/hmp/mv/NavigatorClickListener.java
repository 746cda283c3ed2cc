/*
 * Click handler for a NavigatorView: it first notifies the view's event listener, then opens
 * info.operationContent as a scheme when that is non-empty. Both fields must be set before any
 * click.
 */
package com.pingan.papd.hmp.mv;

import android.text.TextUtils;
import android.view.View;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.pingan.papd.utils.SchemeUtil;

class NavigatorClickListener implements View.OnClickListener {
    OPMMainPageInfo info;
    NavigatorView navigatorView;

    @Override
    public void onClick(View v) {
        if(navigatorView.onEventListener != null){
            navigatorView.onEventListener.onEvent();
        }
        if (TextUtils.isEmpty(info.operationContent)) {
            return;
        }
        SchemeUtil.openScheme(null,navigatorView.getContext(),info.operationContent);
    }
}
