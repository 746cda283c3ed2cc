package com.pingan.papd.ui.activities.login;

import android.view.View;

import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.logger.PajkLogger;

import io.reactivex.functions.Consumer;

/**
 * Fills the marketing banner from the "LOGIN_MARKETING_WORDS" booth. Only its first showcase is
 * used.
 */
class JKLoginActivityNew$4 implements Consumer<RCBoothList> {

    JKLoginActivityNew activity;

    @Override
    public void accept(RCBoothList rcBoothList) throws Exception {
        handleRcBooths(rcBoothList);
    }

    public void handleRcBooths(RCBoothList rsp) throws Exception {
        // A null rsp would throw here; an empty list only logs a warning.
        if (rsp.value != null && rsp.value.size() != 0) {
            for (RCBooth booth : rsp.value) {
                if ("LOGIN_MARKETING_WORDS".equals(booth.code)) {
                    if (booth.showcases != null && booth.showcases.size() > 0) {
                        RCShowcase showcase = booth.showcases.get(0);
                        if (showcase != null) {
                            activity.rcText.setText(showcase.summary);
                            String url = ImageUtils.getThumbnailFullPath(showcase.imgUrl, ImageUtils.getSmallImageSize());
                            GlideUtil.loadImage(activity.context, activity.rcImage, url, 0);

                            activity.rcLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Stops at the first matching booth even when it has no showcase.
                    break;
                }
            }
        } else {
            PajkLogger.warn("JKLoginActivityNew", "request login rc empty");
        }
    }
}
