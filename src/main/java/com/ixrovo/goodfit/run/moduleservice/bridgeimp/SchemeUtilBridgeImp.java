/*
 * Forwards share requests and share-data cleanup from the bridge to the single SchemeUtil.INSTANCE
 * object, so all bridge instances act on the same helper.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.content.Context;

import com.ixrovo.healthmodulebridge.businessbridge.SchemeUtilBridge;
import com.pingan.papd.utils.SchemeUtil;

public class SchemeUtilBridgeImp implements SchemeUtilBridge {

    @Override
    public void shareDialog(Context context, String shareMessage) {
        SchemeUtil.INSTANCE.shareDialog(context,shareMessage);
    }

    @Override
    public void cleanShareData() {
        SchemeUtil.INSTANCE.cleanShareData();

    }
}
